package tai.mengzhu.circle.entity.event;

/**
 * A step of a send: the row's position, or -1 for the whole batch.
 */
public class SendFileEvent {
    private final TransmissionType type;
    private final int position;

    public SendFileEvent(TransmissionType type, int position) {
        this.type = type;
        this.position = position;
    }

    public TransmissionType getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
