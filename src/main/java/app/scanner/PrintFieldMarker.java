package app.scanner;

import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

/**
 * Marker type with no members of its own; everything it offers comes from COSObjectable.
 */
public interface PrintFieldMarker extends COSObjectable
{
}
