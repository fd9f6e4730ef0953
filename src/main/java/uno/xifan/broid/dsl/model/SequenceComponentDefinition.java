package uno.xifan.broid.dsl.model;

/** An in-process counter from 0, or a named strategy bean when distributed. */
public class SequenceComponentDefinition extends ComponentDefinition {

    private Boolean distributed;

    private String strategy;

    public Boolean getDistributed() {
        return distributed;
    }

    public void setDistributed(Boolean distributed) {
        this.distributed = distributed;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}
