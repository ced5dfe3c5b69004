package tai.mengzhu.circle.entity.event;

/**
 * The steps of sending a file.
 */
public enum TransmissionType {
    SENDING, PROGRESS, SUCCESS, FAILURE
}
