/*
 * Wraps a PDF dictionary and exposes typed views of its entries. The dictionary is either created
 * as a new catalog and installed as the trailer Root, or supplied by the caller. The central
 * method resolvePage normalises the interactive form reached through the document root. It
 * supplies a default appearance string and default font resources. When NeedAppearances is set, it
 * rebuilds an empty field list from annotations, registers missing fonts and regenerates
 * appearances. It then lazily builds and caches a PdfDocumentCatalog from this dictionary's
 * ACRO_FORM entry, and drops that cache whenever a different annotation object is passed.
 */
package app.scanner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AcroForm implements PdfObjectSource {
    /**
     * The wrapped dictionary, either created fresh by the one-argument constructor or supplied by
     * the caller; every getter reads its entries from here.
     */
    public final PdfDictionary acroForm;
    public final PdfContext document;
    /**
     * Identity of the annotation last passed to resolvePage; a different object triggers the
     * fix-up again and invalidates cachedPage.
     */
    public Annotation2 cachedAnnotation;
    /**
     * Lazily built view of the ACRO_FORM entry; null until first requested, and it stays null
     * while that entry is absent.
     */
    public PdfDocumentCatalog cachedPage;

    /**
     * Returns the cached form dictionary. A new annotation first triggers a fix-up of the
     * default appearance, the default font resources and, if appearances are needed, the field list.
     */
    public PdfDocumentCatalog resolvePage(Annotation2 annotation) {
        // Compared by reference, so passing the same object again, or passing null, skips the
        // fix-up and only returns the cached view.
        if (annotation != null && annotation != this.cachedAnnotation) {
            // The annotation must be a PageTreeNode; any other implementation fails here with a
            // ClassCastException.
            PageTreeNode node = (PageTreeNode) annotation;
            PdfDocumentCatalog form = node.document.getRoot().resolvePage(null);
            // With no form dictionary on the root, the defaults are skipped, but the
            // NeedAppearances pass below still re-reads the root.
            if (form != null) {
                PdfDictionary formDict = form.dictionary;
                PdfName daKey = PdfName.DEFAULT_APPEARANCE;
                Operand daValue = formDict.getDictionaryObject(daKey);
                String da;
                if (daValue instanceof PdfString) {
                    da = ((PdfString) daValue).decodeText();
                } else {
                    da = null;
                }
                // Missing, non-string and empty DA values are handled alike by writing a default
                // that selects Helv, the font name the steps below make sure exists in the
                // resources.
                if ((da == null ? "" : da).length() == 0) {
                    form.dictionary.setString(daKey, "/Helv 0 Tf 0 g ");
                    form.dictionary.setNeedToBeUpdated(true);
                }
                PdfResources resources = form.getDefaultResources();
                if (resources == null) {
                    resources = new PdfResources();
                    form.dictionary.setItem(PdfName.DEFAULT_RESOURCES, resources);
                    form.dictionary.setNeedToBeUpdated(true);
                }
                PdfDictionary resourcesDict = resources.dictionary;
                PdfName fontKey = PdfName.FONT;
                PdfDictionary fonts = resourcesDict.getDictionary(fontKey);
                // An absent Font dictionary is created empty so the Helv and ZaDb checks below
                // have a place to write.
                if (fonts == null) {
                    fonts = new PdfDictionary();
                    resources.dictionary.setItem(fontKey, fonts);
                }
                PdfName helv = PdfName.HELV;
                // Each standard font is added only when its name is missing, so an existing entry
                // under Helv or ZaDb is kept as it is.
                if (!fonts.items.containsKey(helv)) {
                    resources.put(fontKey, helv, StandardFonts.HELVETICA);
                    resources.dictionary.setNeedToBeUpdated(true);
                    fonts.setNeedToBeUpdated(true);
                }
                PdfName zaDb = PdfName.ZA_DB;
                if (!fonts.items.containsKey(zaDb)) {
                    resources.put(fontKey, zaDb, StandardFonts.ZAPF_DINGBATS);
                    resources.dictionary.setNeedToBeUpdated(true);
                    fonts.setNeedToBeUpdated(true);
                }
            }
            // The form is fetched again so the NeedAppearances check sees the dictionary after the
            // edits above; a missing flag counts as false.
            PdfDocumentCatalog checkedForm = node.document.getRoot().resolvePage(null);
            if (checkedForm != null && checkedForm.dictionary.getBoolean(PdfName.NEED_APPEARANCES, null, false)) {
                // The field list is rebuilt only when it is empty; a non-empty Fields array is
                // left untouched.
                if (checkedForm.getFields().isEmpty()) {
                    PdfContext fieldDocument;
                    AcroFormFieldCollector collector = new AcroFormFieldCollector(fieldDocument = node.document);
                    PdfDocumentCatalog fieldForm = fieldDocument.getRoot().resolvePage(null);
                    if (fieldForm != null) {
                        PdfResources resources = fieldForm.getDefaultResources();
                        // Without default resources, the collection is skipped entirely and no
                        // Fields array is written.
                        if (resources != null) {
                            ArrayList<FormField> fields = new ArrayList<>();
                            HashMap<String, FormField> fieldsByName = new HashMap<>();
                            // The same list and name map are passed for every entry, so collected
                            // fields accumulate across all of them.
                            Iterator<PdfPage> pages = collector.document.getRoot().getAnnotations().iterator();
                            while (pages.hasNext()) {
                                PdfPage page = pages.next();
                                try {
                                    // A read failure on one entry drops only that entry's
                                    // annotations; collection continues with the next.
                                    collector.collectFields(fieldForm, resources, fields, page.getAnnotations(), fieldsByName);
                                } catch (IOException e) {
                                    String message = "couldn't read annotations for page " + e.getMessage();
                                }
                            }
                            // Fields is replaced by whatever was collected, which may be an empty
                            // array.
                            fieldForm.dictionary.setItem(PdfName.FIELDS, PdfArrayUtils.toPdfArray(fields));
                            FieldTreeIterator fieldIterator = new FieldTreeIterator(fieldForm);
                            // Only DocumentTaskBase fields are checked for a font referenced by
                            // their DA string.
                            while (fieldIterator.hasNext()) {
                                FormField formField = (FormField) fieldIterator.next();
                                if (formField instanceof DocumentTaskBase) {
                                    FormField field = (DocumentTaskBase) formField;
                                    Operand daValue = field.getValue(PdfName.DEFAULT_APPEARANCE);
                                    String da;
                                    if (!(daValue instanceof PdfString)) {
                                        da = null;
                                    } else {
                                        da = ((PdfString) daValue).decodeText();
                                    }
                                    // The font name is the text between the leading slash and the
                                    // first space, or up to the end when there is no space: "/Helv
                                    // 12 Tf 0 g" yields Helv and "/F1" yields F1.
                                    if (da != null && da.startsWith("/") && da.length() > 1) {
                                        PdfName fontName = PdfName.getPdfName(da.substring(1, da.indexOf(" ") < 0 ? da.length() : da.indexOf(" ")));
                                        try {
                                            // A font is looked up only when the resources lack
                                            // that name. A match from the font mapper must be a
                                            // TrueTypeFont; it is wrapped for this document and
                                            // registered under the same name, and continue moves
                                            // straight to the next field.
                                            if (resources.getFont(fontName) == null) {
                                                String message = "trying to add missing font resource for field "
                                                        + field.getFullName();
                                                FontMapping mapping = Utils.getFontMapper().findFont(fontName.name, null);
                                                if (mapping != null) {
                                                    PdfContext fontDocument = collector.document;
                                                    TrueTypeFont trueTypeFont = (TrueTypeFont) mapping.font;
                                                    PdfTrueTypeFont font = new PdfTrueTypeFont(fontDocument, trueTypeFont,
                                                            false, false, false);
                                                    String found = "looked up font for " + fontName.name + " - found "
                                                            + ((TrueTypeFont) mapping.font).getName();
                                                    resources.put(PdfName.FONT, fontName, font);
                                                    continue;
                                                }
                                                String notFound = "no suitable font found for field "
                                                        + field.getFullName() + " for font name " + fontName.name;
                                            }
                                        } catch (IOException e) {
                                            String message = "Unable to handle font resources for field "
                                                    + field.getFullName() + ": " + e.getMessage();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // NeedAppearances is cleared only after refreshAppearances returns. If it throws
                // an IOException or IllegalArgumentException, the flag stays set, so the next new
                // annotation retries the refresh.
                PdfDocumentCatalog refreshedForm = node.document.getRoot().resolvePage(null);
                if (refreshedForm != null) {
                    PdfDictionary formDict = refreshedForm.dictionary;
                    PdfName needAppearances = PdfName.NEED_APPEARANCES;
                    if (formDict.getBoolean(needAppearances, null, false)) {
                        try {
                            refreshedForm.refreshAppearances();
                            refreshedForm.dictionary.setBoolean(needAppearances, false);
                        } catch (IOException e) {
                            e.getMessage();
                        } catch (IllegalArgumentException e) {
                            e.getMessage();
                        }
                    }
                }
            }
            // Dropping the cache makes the lines below rebuild the view from the possibly edited
            // dictionary.
            cachedPage = null;
            this.cachedAnnotation = annotation;
        }
        if (cachedPage == null) {
            // While the ACRO_FORM entry is missing, the view stays null and the build is attempted
            // again on every call.
            PdfDictionary dict = acroForm.getDictionary(PdfName.ACRO_FORM);
            cachedPage = dict != null ? new PdfDocumentCatalog(this.document, dict) : null;
        }
        return cachedPage;
    }

    /**
     * Creates a fresh dictionary typed as Catalog and stores it as the Root entry of the
     * document's trailer.
     */
    public AcroForm(PdfContext document) {
        this.document = document;
        this.acroForm = new PdfDictionary();
        this.acroForm.setItem(PdfName.TYPE, (Operand) PdfName.CATALOG);
        document.getPdfDocument().getTrailer().setItem(PdfName.ROOT, this.acroForm);
    }

    /**
     * Wraps an existing dictionary without changing it or the trailer.
     */
    public AcroForm(PdfContext document, PdfDictionary dict) {
        this.document = document;
        this.acroForm = dict;
    }

    /**
     * Indirect references are resolved one level, and every element must then be a dictionary or
     * the cast fails; a missing FIELD_LIST gives an empty list.
     */
    public List<PdfObjectHolder> getFieldList() {
        List<PdfObjectHolder> result = new ArrayList();
        CosArray fields = (CosArray) this.acroForm.getDictionaryObject(PdfName.FIELD_LIST);
        if (fields != null) {
            Iterator iterator = fields.objects.iterator();
            while (iterator.hasNext()) {
                Operand p = (Operand) iterator.next();
                if (p instanceof PdfIndirectRef) {
                    p = ((PdfIndirectRef) p).object;
                }
                result.add(new PdfObjectHolder((PdfDictionary) p));
            }
        }
        return result;
    }

    @Override
    public Operand getPdfObject() {
        return this.acroForm;
    }

    /**
     * A new PageTreeNode is created on each call, so it never matches cachedAnnotation: every call
     * reruns the fix-up and rebuilds the cached view.
     */
    public PdfDocumentCatalog getPage() {
        return resolvePage(new PageTreeNode(this.document));
    }

    /**
     * Returns null when the entry is absent or is not a dictionary.
     */
    public AlwaysOnItem getAppearanceDict() {
        Operand value = this.acroForm.getDictionaryObject(PdfName.APPEARANCE_DICT);
        if (value instanceof PdfDictionary) {
            return new AlwaysOnItem((PdfDictionary) value);
        }
        return null;
    }

    /**
     * A dictionary goes through Utils.createAction and an array through DirectObjectBase.create;
     * any other value, including none, gives null.
     */
    public PrintFieldMarker getStream() throws IOException {
        Operand value = this.acroForm.getDictionaryObject(PdfName.STREAM);
        if (value instanceof PdfDictionary) {
            return Utils.createAction((PdfDictionary) value);
        }
        if (value instanceof CosArray) {
            return DirectObjectBase.create(value);
        }
        return null;
    }

    /**
     * A missing entry passes null to AnnotationIterable; an entry that is not a dictionary fails
     * the cast.
     */
    public AnnotationIterable getAnnotations() {
        return new AnnotationIterable((PdfDictionary) this.acroForm.getDictionaryObject(PdfName.ANNOTATIONS), this.document);
    }

    public DictionaryHolder getActions() {
        Operand value = this.acroForm.getDictionaryObject(PdfName.ACTIONS);
        if (value instanceof PdfDictionary) {
            return new DictionaryHolder((PdfDictionary) value);
        }
        return null;
    }
}
