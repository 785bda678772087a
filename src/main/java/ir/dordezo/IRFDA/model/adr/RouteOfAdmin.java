/*
 * A plain Serializable lookup record pairing a numeric id with two titles, enTitle and faTitle.
 * The no-argument constructor leaves id at 0 and both titles null, so such an instance reports id
 * 0 until setId is called.
 */
package ir.dordezo.IRFDA.model.adr;

import java.io.Serializable;

public class RouteOfAdmin implements Serializable
{
    private int id;
    private String enTitle;
    private String faTitle;

    public RouteOfAdmin()
    {
    }

    public RouteOfAdmin(int id, String enTitle, String faTitle)
    {
        this.id = id;
        this.enTitle = enTitle;
        this.faTitle = faTitle;
    }

    public String getEnTitle()
    {
        return enTitle;
    }

    public String getFaTitle()
    {
        return faTitle;
    }

    public int getId()
    {
        return id;
    }

    public void setEnTitle(String enTitle)
    {
        this.enTitle = enTitle;
    }

    public void setFaTitle(String faTitle)
    {
        this.faTitle = faTitle;
    }

    public void setId(int id)
    {
        this.id = id;
    }
}
