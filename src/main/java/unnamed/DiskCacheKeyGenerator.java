package unnamed;

public class DiskCacheKeyGenerator implements CacheConfig.CacheKeyGenerator {
    @Override
    public int hashKey(String url, String devCode, boolean isAll) {
        // The "@dir" suffix keeps the whole-directory key apart from the single-entry key for the
        // same url and devCode.
        if (isAll) {
            return StringHelper.digest(StringHelper.format("%sp%s@dir", url, devCode)).hashCode();
        } else {
            return StringHelper.digest(StringHelper.format("%sp%s", url, devCode)).hashCode();
        }
    }

    /**
     * originalKey is ignored, and id takes the place of devCode.
     */
    @Override
    public int hashKeyWithId(int originalKey, String url, String id, boolean isAll) {
        return hashKey(url, id, isAll);
    }
}
