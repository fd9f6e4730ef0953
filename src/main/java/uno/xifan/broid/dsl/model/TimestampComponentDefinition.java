package uno.xifan.broid.dsl.model;

/** Current time less the epoch, in ms since 1970 (unset = 0). */
public class TimestampComponentDefinition extends ComponentDefinition {

    private Long epoch;

    public Long getEpoch() {
        return epoch;
    }

    public void setEpoch(Long epoch) {
        this.epoch = epoch;
    }
}
