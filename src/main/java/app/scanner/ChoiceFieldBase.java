/*
 * Lets a choice field pick among its options by writing the field value and then setting each
 * widget's appearance state. selectOption maps an option's text to the widget at the same index.
 * It takes the first non-off state name from that widget's appearance and hands it to setValue.
 * setValue stores the name and turns each widget on or off by whether its appearance holds that
 * name. getValue reads the name back and turns a numeric index into option text. refreshValue
 * re-applies the stored value, and getOptions accepts either a single string or an array.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for fields whose value is selected from a set of options.
 */
public abstract class ChoiceFieldBase extends WidgetField
{
    /**
     * Constructs a form field.
     *
     * @param cosDoc The document that this field is part of.
     * @param field the field object
     * @param aParent The parent field of this field.
     */
    public ChoiceFieldBase(final PdfDocumentCatalog cosDoc, final ObjectNode field, final LeafNode aParent)
    {
        super(cosDoc, field, aParent);
    }
    
    /**
     * 选择设置控件的选项。
     */
    public final void selectOption(String choice)
    {
        List<WidgetNode> widgets = getWidgets();
        List<String> options = getOptions();
        // Options pair with widgets by index, so a count mismatch is rejected before anything is
        // written.
        if (widgets.size() != options.size())
        {
            throw new IllegalArgumentException(
                "The number of options doesn't match the number of widgets");
        }
        // The off name is passed straight to setValue, and every widget's state ends as the off
        // name whether or not its appearance contains it.
        if (choice.equals(CountKey.OFF.name))
        {
            setValue(choice);
        }
        else
        {
            int index = options.indexOf(choice);
            // A choice that is not among the options is ignored: nothing is written and the
            // current value stays.
            if (index < 0)
            {
                return;
            }
            else
            {
                boolean ok = false;
                List<WidgetNode> widgets1 = getWidgets();
                if (index < widgets1.size())
                {
                    WidgetNode widget = widgets1.get(index);
                    PdfCollection pdfCollection = widget.getAppearance();
                    if (pdfCollection!=null)
                    {
                        AppearanceEntry xdpResource = pdfCollection.getSchema();
                        if (xdpResource!=null)
                        {
                            NameDictionary resource = (NameDictionary) xdpResource.getDictionary();
                            // first state name that is not the off state
                            for(Object entryKey:resource.items.keySet())
                            {
                                CountKey key = (CountKey) entryKey;
                                if (CountKey.OFF.name.compareTo(key.name)!=0)
                                {
                                    choice = key.name;
                                    ok = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // With no appearance, no schema or only an off state, the empty string is stored,
                // so every widget whose appearance lacks it is set to off.
                if (!ok)
                {
                    choice = "";
                }
                setValue(choice);
                
            }
        }
    }
    
    /**
     * Widgets with no appearance or no schema are skipped and keep their current state; all others
     * get either the value or the off name.
     */
    public final void setValue(String value)
    {
        fieldNode.setName(CountKey.VALUE, value);
        List<WidgetNode> widgets = getWidgets();
        for(WidgetNode widget:widgets)
        {
            if (widget.getAppearance()==null || widget.getAppearance().getSchema()==null)
            {
                continue;
            }
            ObjectNode node = (ObjectNode) widget.getAppearance().getSchema().object;
            if (node.containsName(value))
            {
                widget.dictionary.setName(CountKey.STATE, value);
            }
            else
            {
                widget.dictionary.setName(CountKey.STATE, CountKey.OFF.name);
            }
        }
    }
    
    /**
     * Get the value property.
     * @return
     */
    public String getValue()
    {
        String value = null;
        NodeValue base = getAttribute(CountKey.VALUE);
        // A stored name is returned as is unless it parses as a base-10 index within the options.
        // In that case the option text is returned, so "1" with options [A, B] gives B. A missing
        // or non-name value reads as "Off".
        if (base instanceof CountKey)
        {
            CountKey name = (CountKey)base;
            value = name.name;
            List<String> options = getOptions();
            if (!options.isEmpty())
            {
                try
                {
                    int index = Integer.parseInt(value,10);
                    if (index>=0 && index < options.size())
                    {
                        value = options.get(index);
                    }
                }
                catch (NumberFormatException e)
                {
                    // A non-numeric name is not an index, so it stays the returned value.
                    ;
                }
            }
        }
        else
        {
            value = "Off";
        }
        return value;
    }

    /**
     * Applies the current value to the widgets.
     */
    @Override
    public void refreshValue()
    {
        // When options exist, only a value that parses as an in-range index is re-applied through
        // selectOption. Other values land in the catch and leave the widgets untouched.
        List<String> options = getOptions();
        if (options.size()>0)
        {
            try
            {
                String value = getValue();
                int index = Integer.parseInt(value);
                if (index>=0 && index<options.size())
                {
                    value = options.get(index);
                    selectOption(value);
                }
            }
            catch (NumberFormatException e)
            {
                ;
            }
        }
        else
        {
            // Without options, the current value is written back, which resyncs every widget's
            // state to it.
            setValue(getValue());
        }
    }

    /**
     * Get the values list property.
     * @return
     */
    public List<String> getOptions()
    {
        List<String> options;
        NodeValue base = getAttribute(CountKey.OPTIONS);
        // A single string becomes a one-item list. Any value that is neither a string nor an array
        // gives Collections.emptyList, which is immutable, so callers must not add to it.
        if (base instanceof PdfString)
        {
            options = new ArrayList<>();
            options.add(((PdfString)base).decodeText());
        }
        else if (base instanceof CosArray)
        {
            options = ArrayUtils.toStringList((CosArray)base);
        }
        else
        {
            options = Collections.emptyList();
        }
        return options;
    }
}
