/*
 * Reads and writes the Role and checked names and the Desc string of an attribute object owned by
 * PrintField. The no-argument constructor sets that owner itself, while the constructor taking a
 * node wraps an existing dictionary without touching its owner. toString adds only the keys that
 * are actually present.
 */
package app.scanner;

/**
 * Print field attributes: role, checked state and description.
 **/
public class FormChoiceField extends AttributeObject
{
    public static final String printFieldType = "PrintField";
    private static final String roleKey = "Role";
    private static final String checkedKey = "checked";
    private static final String descKey = "Desc";

    /**
     * Role codes for setRole; setRole stores whatever name it is given and does not check it
     * against these.
     */
    public static final String radioType = "rb";
    public static final String checkboxType = "cb";
    public static final String pushButtonType = "pb";
    public static final String textViewType = "tv";
    
    /** "on" state value */
    public static final String valueOn = "on";

    /** "off" state value */
    public static final String valueOff = "off";

    /** "neutral" state value */
    public static final String valueNeutral = "neutral";

    public FormChoiceField()
    {
        super();
        setOwner(printFieldType);
    }

    public FormChoiceField(final ObjectNode field)
    {
        super(field);
    }

    public String getDesc()
    {
        return getString(descKey);
    }

    public String getChecked()
    {
        // An absent checked entry reads as valueOff rather than null.
        return getNameOrDefault(checkedKey, valueOff);
    }

    public String getRole()
    {
        return getName(roleKey);
    }

    public void setDesc(final String desc)
    {
        setString(descKey, desc);
    }

    public void setChecked(final String checked)
    {
        setName(checkedKey, checked);
    }

    public void setRole(final String role)
    {
        setName(roleKey, role);
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toString());
        // Each key is guarded by isSpecified, so unset entries are left out. For example, an unset
        // checked key prints nothing even though getChecked would return off.
        if (isSpecified(roleKey))
        {
            buf.append(", Role=");
            buf.append(getRole());
        }
        if (isSpecified(checkedKey))
        {
            buf.append(", Checked=");
            buf.append(getChecked());
        }
        if (isSpecified(descKey))
        {
            buf.append(", Desc=");
            buf.append(getDesc());
        }
        return buf.toString();
    }
}
