/*
 * Binds the broid.id.generators list from Spring Boot configuration as plain strings and boxed
 * numbers. Output, bit order and component type stay text here, so they still need mapping to the
 * dsl model classes before IdGeneratorDsl can validate or build them. The Chinese class comment
 * says these are the broid.id configuration properties.
 */
package uno.xifan.broid.spring.boot.starter.mongodb.dsl;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/** broid.id 配置属性 */
@ConfigurationProperties(prefix = "broid.id")
public class BroidDslProperties {

    /**
     * Null when no generators are configured; indexed properties such as
     * broid.id.generators[0].name fill this list by position.
     */
    private List<GeneratorProps> generators;

    public List<GeneratorProps> getGenerators() {
        return generators;
    }

    public void setGenerators(List<GeneratorProps> generators) {
        this.generators = generators;
    }

    /**
     * Settings of one generator; Spring Boot's relaxed binding fills totalBits from total-bits,
     * the form the tests pass on the command line.
     */
    public static class GeneratorProps {

        private String name;

        /**
         * Kept as text, unlike the OutputType enum of the model.
         */
        private String output;

        private String bitOrder;

        /**
         * Left null when unset, which validate reads as 63.
         */
        private Integer totalBits;

        /**
         * Indexed entries like components[1] keep their position here, and that position is the
         * packing order.
         */
        private List<ComponentProps> components;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOutput() {
            return output;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        public String getBitOrder() {
            return bitOrder;
        }

        public void setBitOrder(String bitOrder) {
            this.bitOrder = bitOrder;
        }

        public Integer getTotalBits() {
            return totalBits;
        }

        public void setTotalBits(Integer totalBits) {
            this.totalBits = totalBits;
        }

        public List<ComponentProps> getComponents() {
            return components;
        }

        public void setComponents(List<ComponentProps> components) {
            this.components = components;
        }
    }

    /**
     * One component in a single flat class carrying every kind's fields; only those of its type
     * apply: epoch for a timestamp, value or strategy for a constant, distributed and strategy for
     * a sequence.
     */
    public static class ComponentProps {

        /**
         * Lower-case names such as constant and sequence, as in the tests.
         */
        private String type;

        private String name;

        /**
         * Boxed so an unset width stays null, which validate reports.
         */
        private Integer bits;

        private Long epoch;

        private Long value;

        /**
         * Name of an IdGeneratorComponentStrategy bean, looked up only when building.
         */
        private String strategy;

        private Boolean distributed;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getBits() {
            return bits;
        }

        public void setBits(Integer bits) {
            this.bits = bits;
        }

        public Long getEpoch() {
            return epoch;
        }

        public void setEpoch(Long epoch) {
            this.epoch = epoch;
        }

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

        public Boolean getDistributed() {
            return distributed;
        }

        public void setDistributed(Boolean distributed) {
            this.distributed = distributed;
        }
    }
}
