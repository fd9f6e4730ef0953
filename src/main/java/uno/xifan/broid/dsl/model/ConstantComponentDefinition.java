package uno.xifan.broid.dsl.model;

/** A fixed value, or the value of a named strategy bean. */
public class ConstantComponentDefinition extends ComponentDefinition {

    private Long value;

    private String strategy;

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}
