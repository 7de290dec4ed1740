/*
 * Describes a font component whose subclasses supply its ids, codes, kind and metadata. toString
 * joins the name, the kind, the Mac and OS/2 codes in hex, and the CID info into one line.
 */
package app.scanner;

public abstract class ComponentInfo
{
    public abstract CidInfo getCid();

    public abstract int getType();

    public abstract int getSubType();

    public abstract int getOs2Code();

    public abstract FontGlyphSource getStatus();

    public abstract FontType getKind();

    public abstract int getMacCode();

    public abstract Panose getLocation();

    public abstract String getName();

    public abstract int getVersion();

    /**
     * A text representation of a component
     * 
     * @return component text
     */
    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append(getName());
        buf.append(" (");
        buf.append(getKind());
        buf.append(", mac: 0x");
        // Integer.toHexString prints the unsigned two's-complement form, so 258 shows as 0x102 and
        // -1 as 0xffffffff.
        buf.append(Integer.toHexString(getMacCode()));
        buf.append(", os/2: 0x");
        buf.append(Integer.toHexString(getOs2Code()));
        buf.append(", cid: ");
        buf.append(getCid());
        buf.append(")");

        return buf.toString();
    }
}
