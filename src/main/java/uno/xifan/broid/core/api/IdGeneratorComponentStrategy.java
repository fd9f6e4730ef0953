package uno.xifan.broid.core.api;

/** Gives the next value of one id component. */
public interface IdGeneratorComponentStrategy {

    long next();
}
