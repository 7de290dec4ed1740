package app.scanner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Wraps a page dictionary. cropBox and resources are filled lazily and then cached, so later edits
 * made straight to the dictionary are not seen by their getters.
 */
public class Page implements PdfObjectSource, ContentStreamSource {
    public ResourceCache parent;
    public final PdfDictionary dictionary;
    public PdfRectangle cropBox;
    public DefaultResources resources;

    /**
     * This will get the stream of content data for a page.
     *
     * @return An input stream to read the data.
     * @throws IOException If there is an error getting the content stream.
     */
    @Override
    public InputStream getContents() throws IOException {
        // CONTENTS may be one stream, an array of streams, or absent. Anything else reads as an
        // empty stream.
        Operand contents = dictionary.getDictionaryObject(PdfName.CONTENTS);

        if (contents instanceof CosStream) {
            CosStream stream = (CosStream) contents;
            return stream.createInputStream();
        }

        if (contents instanceof CosArray) {
            CosArray array = (CosArray) contents;
            // An empty array falls through to the empty result.
            if (array.objects.size() > 0) {
                byte[] newline = {(byte) '\n'};
                List<InputStream> inputStreams = new ArrayList<>();
                for (int i = 0; i < array.objects.size(); i++) {
                    Operand streamObj = array.getObject(i);
                    if (streamObj instanceof CosStream) {
                        CosStream stream = (CosStream) streamObj;
                        InputStream inputStream = stream.createInputStream();
                        inputStreams.add(inputStream);
                        // A newline follows every part, including the last, so the last token of
                        // one stream cannot run into the first token of the next. Array entries
                        // that are not streams are skipped and get no separator.
                        inputStreams.add(new ByteArrayInputStream(newline));
                    }
                }

                Enumeration<InputStream> inputStreamEnum = Collections.enumeration(inputStreams);
                return new SequenceInputStream(inputStreamEnum);
            }

        }

        // Missing or unrecognised contents give zero bytes rather than null.
        return new ByteArrayInputStream(new byte[0]);
    }

    /**
     * Determines if content exists for this page.
     *
     * @return true if there is content, otherwise false.
     */
    public boolean hasContents() {
        boolean retval = false;
        Operand contents = dictionary.getDictionaryObject(PdfName.CONTENTS);
        if (contents instanceof CosStream) {
            CosStream stream = (CosStream) contents;
            if (stream.data.size() > 0) {
                retval = true;
            }
        } else if (contents instanceof CosArray) {
            CosArray array = (CosArray) contents;
            // An array counts as content whenever it has any entry, without checking what the
            // entries are.
            if (array.objects.size() > 0) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * This will get the annotations within this page.
     *
     * @return A list of PDFAnnotation objects.
     * @throws IOException If there is an error creating the annotations.
     */
    public List<PdfDictionaryBase> getAnnotations() throws IOException {
        PdfDictionary dict = this.dictionary;
        PdfName name = PdfName.ANNOTS;
        Operand current = dict.getDictionaryObject(name);
        ArrayUtils<PdfDictionaryBase> retval;

        // When ANNOTS is absent or not an array, the list is built from the dictionary and key
        // name instead of an existing array.
        if (!(current instanceof CosArray)) {
            retval = new ArrayUtils<>(this.dictionary, name);
        } else {
            CosArray array = (CosArray) current;
            List<PdfDictionaryBase> annots = new ArrayList<>();
            for (int i = 0; i < array.objects.size(); i++) {
                Operand obj = array.getObject(i);
                // Null entries are dropped, so list positions can differ from array positions: [a,
                // null, b] puts b at index 1, not 2.
                if (obj != null) {
                    annots.add(PdfDictionaryBase.create(obj));
                }
            }
            retval = new ArrayUtils<>(annots, array);
        }

        return retval;
    }

    /**
     * This will set the crop box of this page.
     *
     * @param cropBox The new crop box for the page.
     */
    public void setCropBox(PdfRectangle cropBox) {
        // The cached field and the dictionary are updated together. Null clears both, so the next
        // getCropBox looks up the inherited value again.
        this.cropBox = cropBox;
        if (cropBox == null) {
            this.dictionary.items.remove(PdfName.CROP_BOX);
        } else {
            this.dictionary.setItem(PdfName.CROP_BOX, cropBox);
        }
    }

    /**
     * This will set the mediaBox for this page.
     *
     * @param mediaBox The new media box for the page.
     */
    public void setMediaBox(PdfRectangle mediaBox) {
        // Null removes the entry. Otherwise the rectangle's array is stored.
        if (mediaBox == null) {
            this.dictionary.items.remove(PdfName.MEDIA_BOX);
        } else {
            this.dictionary.setItem(PdfName.MEDIA_BOX, mediaBox.array);
        }
    }

    /**
     * Create a new PDF Page.  By default the page will be set to a
     * LETTER size.
     *
     */
    public Page() {
        this(PdfRectangle.LETTER);
    }

    /**
     * Create a new PDF Page form an existing page dictionary.
     *
     * @param page The existing PDF page dictionary.
     */
    public Page(PdfDictionary page) {
        this.dictionary = page;
    }

    /**
     * Create a new PDF Page form an existing page dictionary.
     *
     * @param page The existing PDF page dictionary.
     * @param aparent The parent used when creating the page resources.
     */
    public Page(PdfDictionary page, ResourceCache aparent) {
        this.dictionary = page;
        this.parent = aparent;
    }

    /**
     * Create a new PDF Page to be used in a PDF document.
     *
     * @param mediaBox The mediaBox for this page.
     */
    public Page(PdfRectangle mediaBox) {
        this.dictionary = new PdfDictionary();

        // The cast selects the Operand overload of setItem.
        this.dictionary.setItem(PdfName.TYPE, (Operand) PdfName.PAGE);
        // The constructor argument is written under MEDIA_BOX.
        this.dictionary.setItem(PdfName.MEDIA_BOX, mediaBox);
    }

    /**
     * This will set the resources for this page.
     *
     * @param resourcesValue The new resources for the page.
     */
    public void setResources(DefaultResources resourcesValue) {
        this.resources = resourcesValue;
        this.dictionary.setItem(PdfName.RESOURCES, resourcesValue);
    }

    /**
     * This will set the contents of this page.
     *
     * @param contents The new contents for this page.
     */
    public void setContents(PdfStream contents) {
        this.dictionary.setItem(PdfName.CONTENTS, contents);
    }

    /**
     * Convert this standard java object to a COS object.
     *
     * @return The cos dictionary that matches this Java object.
     */
    public PdfDictionary getCOSDictionary() {
        return this.dictionary;
    }

    /**
     * This will get the cropBox. If no cropBox is found, then LETTER will be returned.
     *
     * @return the cropbox.
     */
    public PdfRectangle getCropBox() {
        // Only the first call reads the dictionary. A value that is not an array, including none,
        // falls back to LETTER, and that result is cached too.
        if (cropBox == null) {
            PdfDictionary page = this.dictionary;
            Operand cropBoxRef = AnnotationIterable.getInheritableAttribute(page, PdfName.CROP_BOX);
            if (cropBoxRef instanceof CosArray) {
                cropBox = new PdfRectangle((CosArray) cropBoxRef);
            } else {
                cropBox = PdfRectangle.LETTER;
            }
        }
        return this.cropBox;
    }

    /**
     * This will get the resources at this page.
     *
     * @return The resources for this page if one exists.
     */
    public DefaultResources getResources() {
        // When no resources dictionary is found, the field stays null and the lookup repeats on
        // every call.
        if (resources == null) {
            DefaultResources retval = null;
            PdfDictionary page = this.dictionary;
            Operand resourcesObject = AnnotationIterable.getInheritableAttribute(page, PdfName.RESOURCES);
            if (resourcesObject instanceof PdfDictionary) {
                retval = new DefaultResources((PdfDictionary) resourcesObject, parent);
            }
            resources = retval;
        }
        return resources;

    }

    /**
     * This will get the rotation of the page.  Valid values are 0,90,180,270.
     *
     * @return The number of degrees to rotate the page.
     */
    public int getRotation() {
        Operand retval = AnnotationIterable.getInheritableAttribute(this.dictionary, PdfName.ROTATE);
        if (retval instanceof PdfNumber) {
            int rotationVal = ((PdfNumber) retval).toInt();
            // Values that are not multiples of 90 give 0. The rest are brought into 0–270: -90 %
            // 360 = -90, +360 = 270, % 360 = 270. 450 gives 90.
            if (rotationVal % 90 == 0) {
                int factor = rotationVal % 360;
                rotationVal = (factor + 360) % 360;
            } else {
                rotationVal = 0;
            }
            return rotationVal;
        }
        return 0;
    }

    /**
     * Get the dictionary that backs up this object.
     */
    @Override
    public Operand getPdfObject() {
        return this.dictionary;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The hash follows the dictionary, so pages that are equal below get the same hash.
        return this.dictionary.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        boolean retval = false;
        if (o instanceof Page) {
            Page pd = (Page) o;
            // Equality is by identity of the backing dictionary. Two pages over the same
            // dictionary instance are equal; copies with equal content are not.
            retval = pd.dictionary == this.dictionary;

        }
        return retval;
    }

    /**
     * This will get the media box clipped to the crop box, or the crop box if no media box array is set.
     */
    public PdfRectangle getVisibleBox() {
        Operand rectObj = AnnotationIterable.getInheritableAttribute(this.dictionary, PdfName.MEDIA_BOX);
        if (rectObj instanceof CosArray) {
            PdfRectangle box = new PdfRectangle((CosArray) rectObj);
            PdfRectangle pageBox = getCropBox();
            PdfRectangle visibleBox = new PdfRectangle();
            // The result is the intersection of the two boxes. Crop (0,0,612,792) with media
            // (10,10,600,800) gives (10,10,600,792).
            visibleBox.setLowerLeftX(Math.max(pageBox.getLowerLeftX(), box.getLowerLeftX()));
            visibleBox.setLowerLeftY(Math.max(pageBox.getLowerLeftY(), box.getLowerLeftY()));
            visibleBox.setUpperRightX(Math.min(pageBox.getUpperRightX(), box.getUpperRightX()));
            visibleBox.setUpperRightY(Math.min(pageBox.getUpperRightY(), box.getUpperRightY()));
            return visibleBox;
        } else {
            return getCropBox();
        }
    }
}
