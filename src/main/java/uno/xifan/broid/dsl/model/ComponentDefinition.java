/*
 * Holds the fields every component kind shares; IdGeneratorDsl chooses its behaviour from the
 * subclass, and the type field has only a setter, so nothing here reads it.
 */
package uno.xifan.broid.dsl.model;

/** One component of a generator definition. */
public abstract class ComponentDefinition {

    public enum Type { TIMESTAMP, CONSTANT, SEQUENCE, RANDOM }

    private Type type;

    private String name;

    private Integer bits;

    public void setType(Type type) {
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
}
