package tai.mengzhu.circle.entity;

import tai.mengzhu.circle.entity.event.TransmissionType;

/**
 * The state of one file being sent: its step and the bytes sent so far.
 */
public class TransmissionStatusModel {
    private volatile TransmissionType type = TransmissionType.SENDING;
    private volatile int progress;

    public TransmissionType getType() {
        return type;
    }

    public void setType(TransmissionType type) {
        this.type = type;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
