/*
 * Maps a character code to a glyph id, then applies the font's single-substitution GSUB lookups to
 * it and caches each result in both directions. mapIndex gets the base glyph from the delegate,
 * finds the code point's Unicode script through ScriptLookup's sorted range table, and picks the
 * font script table to use. It then gathers that script's required and enabled features across its
 * languages and runs each feature's type-1 lookups in turn. The forward and reverse caches and the
 * last chosen script live in the shared SubstitutionData, so they persist across calls and across
 * mappers built on the same data. getAlternates uses the reverse cache to undo a substitution
 * before asking the delegate for code points.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GlyphSubstitutionMapper implements GlyphLookup
{
    public final CodePointMapping delegate;
    public final SubstitutionData gsubData;
    public final List<String> features;

    public GlyphSubstitutionMapper(CodePointMapping delegate, SubstitutionData gsubData, List<String> features) {
        this.delegate = delegate;
        this.gsubData = gsubData;
        this.features = features;
    }

    @Override
    public int mapIndex(int gid) {

        int i = delegate.glyphIdOf(gid);

        ScriptLookup.checkCodePoint(gid);
        ScriptLookup.checkCodePoint(gid);
        // Find the script whose code point range contains this code point
        String script;
        if (Character.getType(gid) == Character.UNASSIGNED)
        {
            script = "Unknown";
        }
        else
        {
            int position = Arrays.binarySearch(ScriptLookup.RANGE_STARTS, gid);
            // An exact hit names that range; otherwise the insertion point minus one is the range
            // holding the code point, e.g. starts 0, 0x80, 0x100 and code point 0x90 give -3 from
            // binarySearch, so the index is 3 - 2 = 1.
            int rangeIndex = position < 0 ? -position - 2 : position;
            script = ScriptLookup.RANGE_SCRIPTS[rangeIndex];
        }
        String[] scripts = ScriptLookup.SCRIPT_TAGS.get(script);
        SubstitutionData data = gsubData;
        List<String> fts = features;




        // A code point the delegate cannot map gives -1, which is returned before either cache is
        // touched.
        if (i == -1)
        {
            return i;
        }
        // Already substituted before
        Integer glyfId = data.substitutionCache.get(i);
        // Cache hits return at once, so each base glyph is run through the lookups only once per
        // SubstitutionData.
        if (glyfId != null)
        {
            
            i = glyfId;

            return i;
        }

        String bestScript = findBestScript(scripts);

        
        Collection<SubstitutionData.LanguageEntry> standardFeatures;

        SubstitutionData.ScriptEntry groups = data.scriptTables.get(bestScript);
        if (groups != null)
        {
            // Every language's features are used; when a default language exists its entry is
            // added to a new list, because a map's values view does not accept additions.
            if (groups.defaultLanguage == null)
            {
                standardFeatures = groups.languages.values();
            }
            else
            {
                standardFeatures = new ArrayList<>(groups.languages.values());
                standardFeatures.add(groups.defaultLanguage);
            }
        }
        else
        {
            standardFeatures = Collections.emptyList();
        }

        
        List<SubstitutionData.FeatureEntry> applicableFeatures;
        if (!standardFeatures.isEmpty())
        {
            applicableFeatures = new ArrayList<>();

            for (SubstitutionData.LanguageEntry standardFeature : standardFeatures)
            {
                // 65535 marks a missing required feature
                if (standardFeature.requiredFeature != 65535)
                {
                    // Feature indexes past the end of the feature array are skipped instead of
                    // failing.
                    if (standardFeature.requiredFeature < data.featureEntries.length)
                    {
                        applicableFeatures.add(data.featureEntries[standardFeature.requiredFeature]);
                    }
                }
                for (int lookup : standardFeature.featureIndexes)
                {
                    if (lookup < data.featureEntries.length)
                    {
                        // A null feature list enables every feature; otherwise only listed tags
                        // apply, while required features bypass this filter.
                        if (fts == null || fts.contains(data.featureEntries[lookup].tag))
                        {
                            applicableFeatures.add(data.featureEntries[lookup]);
                        }
                    }
                }
            }
            
            // "vrt2" replaces "vert" when both are present
            boolean verticalWritingFeatureFound = false;
            for (SubstitutionData.FeatureEntry feature : applicableFeatures)
            {
                if (feature.tag.equals("vrt2"))
                {
                    verticalWritingFeatureFound = true;
                    break;
                }
            }
            

            if (verticalWritingFeatureFound)
            {
                Iterator<SubstitutionData.FeatureEntry> iterator = applicableFeatures.iterator();
                while (iterator.hasNext())
                {
                    SubstitutionData.FeatureEntry feature = iterator.next();
                    if (feature.tag.equals("vert"))
                    {
                        iterator.remove();
                    }
                }
            }

            // With a feature list, FeatureComparator orders the features using that list; without
            // one they stay in the order gathered.
            if (fts != null && applicableFeatures.size() > 1)
            {
                Collections.sort(applicableFeatures, new FeatureComparator(data, fts));
            }

        }
        else
        {
            applicableFeatures = Collections.emptyList();
        }

        int originalGid = i;
        for (SubstitutionData.FeatureEntry feature : applicableFeatures)
        {
            
            // Lookups run in order on the current glyph id, so a later lookup sees the result of
            // an earlier one; within a lookup only the first subtable whose coverage contains the
            // glyph applies, and lookups of other types leave the glyph as it is.
            for (int lookupIndex : feature.table.lookupIndexes)
            {
                
                SubstitutionData.LookupEntry lookupTable = data.lookupEntries[lookupIndex];

                // Only lookup type 1 (single substitution) is supported
                if (lookupTable.type != 1)
                {
                    String message = "Skipping GSUB feature '" + feature.tag + "' because it requires unsupported lookup table type " + lookupTable.type;
                    continue;
                }
                
                for (SubstitutionData.SubstitutionRule sts : lookupTable.subtables)
                {
                    int coverageIndex = sts.coverage.indexOf(i);
                    if (coverageIndex >= 0)
                    {
                        i = sts.apply(i, coverageIndex);
                        break;
                    }
                }
            }
        }

        
        // Both directions are cached even when nothing was substituted, in which case the glyph
        // maps to itself.
        data.substitutionCache.put(originalGid, i);
        data.reverseCache.put(i, originalGid);
        

        return i;
    }


    /**
     * For a lone Inherited tag, or a lone DFLT the font lacks, the script chosen last time is
     * reused, falling back to the first key of the font's script tables, which throws when that
     * map is empty; otherwise the first tag the font has wins and is remembered. If none match,
     * the first tag is returned, and mapIndex then finds no table and applies no features.
     */
    private String findBestScript(String[] scriptTags)
    {
        if (scriptTags.length == 1)
        {
            String scriptTag = scriptTags[0];
            if ("Inherited".equals(scriptTag)
                    || ("DFLT".equals(scriptTag) && !gsubData.scriptTables.containsKey(scriptTag)))
            {
                if (gsubData.lastScript == null)
                {
                    gsubData.lastScript = gsubData.scriptTables.keySet().iterator().next();
                }
                return gsubData.lastScript;
            }
        }

        
        for (String scriptTag : scriptTags)
        {
            if (gsubData.scriptTables.containsKey(scriptTag))
            {
                gsubData.lastScript = scriptTag;
                return scriptTag;
            }
        }

        return scriptTags[0];
    }

    @Override
    public List<Integer> getAlternates(int afterSubIndex)
    {
        
        CodePointMapping delegate = this.delegate;
        // A glyph never produced by mapIndex is passed to the delegate as it is; otherwise the
        // pre-substitution glyph is used, so a substituted form reports the characters of its base
        // glyph.
        Integer prevIndex = gsubData.reverseCache.get(afterSubIndex);
        if (prevIndex == null)
        {
            String message = "Trying to un-substitute a never-before-seen gid: " + afterSubIndex;
        }
        else
        {
            afterSubIndex = prevIndex;
        }
        return delegate.codePointsOf(afterSubIndex);
    }
}
