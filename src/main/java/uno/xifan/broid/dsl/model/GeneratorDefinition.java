/*
 * Describes one generator: its name, id output form, bit order, bit budget and ordered components,
 * as read by IdGeneratorDsl.
 */
package uno.xifan.broid.dsl.model;

import java.util.ArrayList;
import java.util.List;

/** One id generator and how its components are packed. */
public class GeneratorDefinition {

    /**
     * A null output is treated as LONG when building.
     */
    public enum OutputType { LONG, STRING }

    /**
     * A null bit order is treated as MSB_FIRST when building.
     */
    public enum BitOrderType { MSB_FIRST, LSB_FIRST }

    private String name;

    private OutputType output;

    private BitOrderType bitOrder;

    /**
     * Null means 63 to validate; build never reads it.
     */
    private Integer totalBits;

    /**
     * Starts empty and is never replaced, so callers add components through the returned list,
     * whose order is the packing order.
     */
    private final List<ComponentDefinition> components = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OutputType getOutput() {
        return output;
    }

    public void setOutput(OutputType output) {
        this.output = output;
    }

    public BitOrderType getBitOrder() {
        return bitOrder;
    }

    public void setBitOrder(BitOrderType bitOrder) {
        this.bitOrder = bitOrder;
    }

    public Integer getTotalBits() {
        return totalBits;
    }

    public void setTotalBits(Integer totalBits) {
        this.totalBits = totalBits;
    }

    public List<ComponentDefinition> getComponents() {
        return components;
    }
}
