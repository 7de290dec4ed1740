package unnamed;

/**
 * Something that follows the server-side conversion of records: a RecordTrackListener or a
 * LiveTrackListener.
 */
public interface TrackListener {
}
