package tai.mengzhu.circle.entity;

/**
 * Posted on EventBus when a conversion has finished.
 */
public class Acfinish {
}
