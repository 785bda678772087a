/*
 * Describes one selectable complaint category: its title, image resource name, colour resource,
 * parent id, server_cat_id value, the layout used for its children, and the ComplaintDataType
 * inputs it allows. Both constructors start the permissions list empty, and addPermissions then
 * fills it one entry at a time. Every other member is a plain getter or setter over the same
 * fields.
 */
package ir.dordezo.IRFDA.model.peoplereport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents item of each card in the grid view.
 */
public class ComplaintItem implements Serializable
{
    
    /**
     * Boxed, and the no-argument constructor leaves it null; getId unboxes it, so id must be set
     * before getId is called or a NullPointerException is thrown.
     */
    private Integer id;

    /**
     * Boxed, and getParentId returns it as Integer, so a null parent reaches callers unchanged.
     */
    private Integer parentId;

    private String title;

    private String uiImageResourceName;

    private int uiColorResource;

    private int server_cat_id;

    /**
     * Allowed input types in the order they were added; duplicates are not filtered out.
     */
    private List<ComplaintDataType> permissions;

    /**
     * Layout chosen for this item's children, not for the item itself.
     */
    private ComplaintChildrenLayoutType layoutType;


    public ComplaintItem()
    {
        permissions = new ArrayList<>();
    }


    public ComplaintItem(Integer id, String title, Integer parentId,
                         String imageResourceName, int colorResourceId, ComplaintChildrenLayoutType layoutType, int server_cat_id)
    {
        this.id = id;
        this.title = title;
        this.parentId = parentId;
        this.uiImageResourceName = imageResourceName;
        this.uiColorResource = colorResourceId;
        this.layoutType = layoutType;
        this.server_cat_id = server_cat_id;

        permissions = new ArrayList<>();
    }


    /**
     * Appends without checking for duplicates, so adding PRICE twice stores it twice.
     */
    public void addPermissions(ComplaintDataType type)
    {
        permissions.add(type);
    }


    public int getId()
    {
        return id;
    }


    public ComplaintChildrenLayoutType getLayoutType()
    {
        return layoutType;
    }


    public Integer getParentId()
    {
        return parentId;
    }


    /**
     * Returns the live list, so any change a caller makes to it changes this item.
     */
    public List<ComplaintDataType> getPermissions()
    {
        return permissions;
    }


    public int getServerCatId()
    {
        return server_cat_id;
    }


    public String getTitle()
    {
        return title;
    }


    public int getUiColorResource()
    {
        return uiColorResource;
    }


    public String getUiImageResourceName()
    {
        return uiImageResourceName;
    }


    public void setId(int id)
    {
        this.id = id;
    }


    public void setLayoutType(ComplaintChildrenLayoutType layoutType)
    {
        this.layoutType = layoutType;
    }


    public void setParentId(Integer parentId)
    {
        this.parentId = parentId;
    }


    /**
     * Swaps in the caller's list itself, which later addPermissions calls then append to.
     */
    public void setPermissions(List<ComplaintDataType> permissions)
    {
        this.permissions = permissions;
    }


    public void setServerCatId(int server_cat_id)
    {
        this.server_cat_id = server_cat_id;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }


    public void setUiColorResource(int uiColorResource)
    {
        this.uiColorResource = uiColorResource;
    }


    public void setUiImageResourceName(String uiImageResourceName)
    {
        this.uiImageResourceName = uiImageResourceName;
    }
    
}
