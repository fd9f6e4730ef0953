/*
 * Turns the bound generator properties into DSL definitions once the context's singletons exist.
 * It then validates the definitions, builds the generators and registers each one as a bean named
 * after its generator. Strategies named in the configuration are resolved as beans by name, for
 * example the nodeIdStrategy and sequenceStrategy beans. Conversion, validation, building and
 * registration run in that order, and any validation error stops startup before any generator is
 * registered.
 */
package uno.xifan.broid.spring.boot.starter.mongodb.dsl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.GenericApplicationContext;

import uno.xifan.broid.core.api.IdGenerator;
import uno.xifan.broid.core.api.IdGeneratorComponentStrategy;
import uno.xifan.broid.dsl.IdGeneratorDsl;
import uno.xifan.broid.dsl.model.ComponentDefinition;
import uno.xifan.broid.dsl.model.ConstantComponentDefinition;
import uno.xifan.broid.dsl.model.GeneratorDefinition;
import uno.xifan.broid.dsl.model.RandomComponentDefinition;
import uno.xifan.broid.dsl.model.SequenceComponentDefinition;
import uno.xifan.broid.dsl.model.TimestampComponentDefinition;

@Configuration
@EnableConfigurationProperties(BroidDslProperties.class)
@ConditionalOnClass(IdGenerator.class)
public class BroidDslAutoConfiguration {

    @Bean
    public SmartInitializingSingleton broidDslRegistrar(
            GenericApplicationContext context,
            BroidDslProperties properties
    ) {
        // This callback runs after all non-lazy singletons are instantiated, so strategy beans are
        // already available when they are looked up.
        return () -> {
            List<GeneratorDefinition> defs = convert(properties);
            List<String> errors = IdGeneratorDsl.validate(defs);
            if (!errors.isEmpty()) {
                // The message carries the whole error list, so every problem is reported at once.
                throw new IllegalArgumentException("Invalid broid.id configuration: " + errors);
            }

            // Looks up a bean by the strategy name. A missing bean or one of the wrong type
            // throws, and the exception is caught and returned as null, so the DSL decides how to
            // treat an absent strategy.
            IdGeneratorDsl.StrategyProvider strategyProvider = strategyName -> {
                try {
                    return context.getBean(strategyName, IdGeneratorComponentStrategy.class);
                } catch (Exception e) {
                    return null;
                }
            };

            Map<String, IdGenerator<?>> built = IdGeneratorDsl.build(defs, strategyProvider);
            // Each generator is registered under its map key as a raw IdGenerator, and its
            // supplier returns the instance already built above.
            built.forEach((name, gen) -> context.registerBean(name, IdGenerator.class, () -> gen));
        };
    }

    /**
     * Null properties or a null generator list return an empty list, so nothing is built or
     * registered.
     */
    private static List<GeneratorDefinition> convert(BroidDslProperties props) {
        List<GeneratorDefinition> list = new ArrayList<>();
        if (props == null || props.getGenerators() == null) return list;
        for (BroidDslProperties.GeneratorProps gp : props.getGenerators()) {
            GeneratorDefinition d = new GeneratorDefinition();
            d.setName(gp.getName());
            // The name is upper-cased with Locale.ROOT so the match does not depend on the default
            // locale. An unknown name makes valueOf throw IllegalArgumentException, while a null
            // name skips the setter.
            if (gp.getOutput() != null)
                d.setOutput(GeneratorDefinition.OutputType.valueOf(gp.getOutput().toUpperCase(Locale.ROOT)));
            if (gp.getBitOrder() != null)
                d.setBitOrder(GeneratorDefinition.BitOrderType.valueOf(gp.getBitOrder().toUpperCase(Locale.ROOT)));
            d.setTotalBits(gp.getTotalBits());
            if (gp.getComponents() != null) {
                for (BroidDslProperties.ComponentProps cp : gp.getComponents()) {
                    // The type is matched case-insensitively, so "sequence" selects the SEQUENCE
                    // branch. A null type becomes "" and, like any unrecognised type, falls
                    // through to the empty default branch, so that component is skipped.
                    switch (cp.getType() == null ? "" : cp.getType().toUpperCase(Locale.ROOT)) {
                        case "TIMESTAMP" -> {
                            // A timestamp component copies the epoch in addition to its name and
                            // bits.
                            TimestampComponentDefinition c = new TimestampComponentDefinition();
                            c.setType(ComponentDefinition.Type.TIMESTAMP);
                            c.setName(cp.getName());
                            c.setBits(cp.getBits());
                            c.setEpoch(cp.getEpoch());
                            d.getComponents().add(c);
                        }
                        case "CONSTANT" -> {
                            // A constant component takes either a fixed value or a strategy name;
                            // both are copied and left for the DSL to check.
                            ConstantComponentDefinition c = new ConstantComponentDefinition();
                            c.setType(ComponentDefinition.Type.CONSTANT);
                            c.setName(cp.getName());
                            c.setBits(cp.getBits());
                            c.setValue(cp.getValue());
                            c.setStrategy(cp.getStrategy());
                            d.getComponents().add(c);
                        }
                        case "SEQUENCE" -> {
                            // A sequence component copies the distributed flag and the strategy
                            // name that the provider above resolves.
                            SequenceComponentDefinition c = new SequenceComponentDefinition();
                            c.setType(ComponentDefinition.Type.SEQUENCE);
                            c.setName(cp.getName());
                            c.setBits(cp.getBits());
                            c.setDistributed(cp.getDistributed());
                            c.setStrategy(cp.getStrategy());
                            d.getComponents().add(c);
                        }
                        case "RANDOM" -> {
                            // A random component needs only a name and a bit width.
                            RandomComponentDefinition c = new RandomComponentDefinition();
                            c.setType(ComponentDefinition.Type.RANDOM);
                            c.setName(cp.getName());
                            c.setBits(cp.getBits());
                            d.getComponents().add(c);
                        }
                        default -> {
                        }
                    }
                }
            }
            // A definition is added for every generator entry, even one with no components, and
            // validation then judges it.
            list.add(d);
        }
        return list;
    }
}
