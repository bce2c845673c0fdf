// Stand-in for the invariant detector's option annotation (see README, "Stand-ins"): marks a static
// field of a tool class as a command-line option; configuration.DaikonClassOptions lists them.
package daikon.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Option {
  /** The option's description, shown in the options tables. */
  String value();
}
