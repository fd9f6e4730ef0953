package uno.xifan.broid.core.api;

/** Generates ids of one kind. */
public interface IdGenerator<T> {

    T nextId();
}
