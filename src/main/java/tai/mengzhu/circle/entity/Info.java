package tai.mengzhu.circle.entity;

/**
 * The state of a speed-test download: bytes read, total bytes, speed in bytes per second.
 */
public class Info {
    public long hadfinishByte;
    public long totalByte;
    public double speed;
}
