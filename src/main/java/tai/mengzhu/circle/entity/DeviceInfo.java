package tai.mengzhu.circle.entity;

/**
 * A device found on the local network.
 */
public class DeviceInfo {
    public String ip;
    public String name;

    public DeviceInfo(String ip, String name) {
        this.ip = ip;
        this.name = name;
    }
}
