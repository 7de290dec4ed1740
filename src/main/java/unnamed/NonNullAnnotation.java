package unnamed;

import java.lang.annotation.Annotation;

/**
 * Implementation of the {@link NonNull} annotation.
 *
 */
public final class NonNullAnnotation implements NonNull {

    /**
     * Adds the {@link NonNull} annotation to the passed {@code annotations} array, if it does not
     * already contain one.
     *
     * @param annotations the array containing the current annotations
     * @return {@code annotations} itself, or a copy with the annotation prepended
     */
    public static Annotation[] prependNonNull(Annotation[] annotations) {
        // The array is returned as is when it already holds a NonNull, so repeated calls never add
        // a second one.
        if (AnnotationUtils.isAnnotationPresent(annotations, NonNull.class)) {
            return annotations;
        }

        // Two annotations in gives three out, with the shared instance at index 0.
        Annotation[] ret = new Annotation[annotations.length + 1];
        ret[0] = instance;
        System.arraycopy(annotations, 0, ret, 1, annotations.length);

        return ret;
    }

    public static final NonNull instance = new NonNullAnnotation();

    @Override
    public Class<? extends Annotation> annotationType() {
        return NonNull.class;
    }

    /**
     * Any NonNull counts as equal because the annotation has no members, so hashCode is 0 to
     * match.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof NonNull);
    }

    @Override
    public String toString() {
        return "@" + NonNull.class.getName() + "()";
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
