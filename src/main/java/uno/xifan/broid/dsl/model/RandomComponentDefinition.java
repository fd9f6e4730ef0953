package uno.xifan.broid.dsl.model;

/** Random bits. */
public class RandomComponentDefinition extends ComponentDefinition {
}
