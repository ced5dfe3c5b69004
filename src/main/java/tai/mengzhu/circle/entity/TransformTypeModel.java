package tai.mengzhu.circle.entity;

/**
 * An audio format to convert to: its name (also the file extension) and the ffmpeg arguments it needs.
 */
public class TransformTypeModel {
    private final String type;
    private final String cmd;

    public TransformTypeModel(String type, String cmd) {
        this.type = type;
        this.cmd = cmd;
    }

    public String getType() {
        return type;
    }

    public String getCmd() {
        return cmd;
    }
}
