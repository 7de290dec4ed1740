package app.scanner;

import java.util.ArrayList;
import java.util.List;

public class UserPropertiesManager extends ModelBase
{
    public static final String NAME = "UserProperties";

    /**
     * Default constructor.
     * 
     */
    public UserPropertiesManager()
    {
        setName(NAME); 
    }
    
    /**
     * Constructor for existing dictionary.
     * 
     * @param dict the dictionary that this object wraps
     */
    public UserPropertiesManager(ObjectNode dict)
    {
        super(dict);
    }

    /**
     * Returns the user properties.
     * 
     * @return the list of user properties.
     */
    public List<UserProperty> getUserProperties()
    {
        // Needs a CosArray stored under USER_PROPERTIES. A missing entry throws on array.items,
        // and any other type throws ClassCastException. Every element must be an ObjectNode, and
        // each call makes new UserProperty wrappers.
        CosArray array = (CosArray) getPdfObject().getItem(
                CountKey.USER_PROPERTIES);
        ArrayList<UserProperty> propertyArrayList = new ArrayList<UserProperty>(array.items.size());
        for (int i = 0; i < array.items.size(); i++)
        {
            ObjectNode node = (ObjectNode) array.getObject(i);
            UserProperty item = new UserProperty(node, this);
            
            propertyArrayList.add(item);
        }

        return propertyArrayList;
    }

    /**
     * Set the list of properties.
     * 
     * @param properties List of properties
     */
    public void setUserProperties(List<UserProperty> properties)
    {
        // Replaces the whole array. Unlike addProperty and removeProperty, this does not call
        // notifyChanged.
        CosArray array = new CosArray();
        for (UserProperty property : properties)
        {
            array.add(property);
        }
        getPdfObject().setItem(CountKey.USER_PROPERTIES, array);
    }

    /**
     * This will add a property to the User Properties.
     * 
     * @param property UserProperty to add to the properties
     */
    public void addProperty(UserProperty property)
    {
        // Appends to the stored array, so it fails the same way as getUserProperties when none is
        // stored. Adding the same property twice keeps both.
        CosArray arrayValue = (CosArray) getPdfObject().getItem(
                CountKey.USER_PROPERTIES);
        ObjectNode propertyNode = property.getPdfObject();
        arrayValue.items.add(propertyNode);

        notifyChanged();
    }

    /**
     * This will remove a property from the User Properties.
     * 
     * @param property UserProperty to remove from the properties
     */
    public void removeProperty(UserProperty property)
    {
        if(property == null)
        {
            return;
        }
        CosArray arrayValue = (CosArray) getPdfObject().getItem(
                CountKey.USER_PROPERTIES);
        ObjectNode propertyNode = property.getPdfObject();
        // Removes only the first matching node. If nothing matches, the array is unchanged but
        // notifyChanged still runs.
        arrayValue.items.remove(propertyNode);

        notifyChanged();
    }
    
    public void onPropertyChanged(UserProperty userProperty)
    {        
    }
    
    @Override
    public String toString()
    {
        // Builds fresh wrappers for every property, so it throws when no array is stored.
        return super.toString() + ", userProperties=" + getUserProperties();
    }
}
