/*
 * Pairs a value with a millisecond timestamp; both are final and set once in the constructor.
 * equals compares the value with null-aware equals and the timestamp exactly, and hashCode mixes
 * the same two fields, so equal objects get equal hashes.
 */
package unnamed;

public final class Timestamped<T> {
    public final long timestampMillis;
    public final T value;

    public Timestamped(long timestampMillis, T value) {

        this.value = value;
        this.timestampMillis = timestampMillis;
    }


    public final long getTimestampMillis() {
        return this.timestampMillis;
    }

    public final T getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Objects that are not Timestamped fall to the else branch and return false. The type
        // argument is not checked, so values of different types are compared through value.equals.
        if (obj instanceof Timestamped){
        }
        else
        {
            return false;
        };
        Timestamped other = (Timestamped) obj;

        // The same reference or two nulls skip the equals call. A null on this side only returns
        // false, and a null on the other side only fails through equals(null).
        if(this.value!=other.value){
            if(this.value==null){
                return false;
            }
            if(!this.value.equals(other.value)){

                return false;
            }
        }
        if(this.timestampMillis!=other.timestampMillis){
            return false;
        }



        return true;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(this.timestampMillis);
        T t = this.value;
        // A timestamp of 0 with a null value gives (0 + 31) * 31 + 0 = 961.
        return (hash + 31) * 31 + (t == null ? 0 : t.hashCode());
    }

    @Override
    public String toString () {
        return "Timestamped(timestampMillis = " + timestampMillis + ", value = " + value + ")";
    }
}
