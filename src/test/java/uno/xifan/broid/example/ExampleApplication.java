package uno.xifan.broid.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import uno.xifan.broid.core.api.IdGenerator;

/** Example host: starts the application and prints two ids of each IdGenerator bean. */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        try (var context = SpringApplication.run(ExampleApplication.class, args)) {
            context.getBeansOfType(IdGenerator.class).forEach((name, g) -> System.out.println(name + ": " + g.nextId() + " " + g.nextId()));
        }
    }
}
