// Stand-in for the traditional (method-level) mutant generator (see README, "Stand-ins"): makes the
// AORB, ROR and COR mutants of one source file under TRADITIONAL_MUTANT_PATH; every other operator
// name makes no mutants.
package mujava;

import java.io.File;
import java.io.IOException;

public class TraditionalMutantsGenerator extends SourceMutator {
  /**
   * Instantiates a generator.
   *
   * @param pSourceFile the source file to mutate
   * @param pOperators the operator names
   */
  public TraditionalMutantsGenerator(File pSourceFile, String[] pOperators) {
    super(pSourceFile, pOperators);
  }

  @Override
  String mutantPath() {
    return MutationSystem.TRADITIONAL_MUTANT_PATH;
  }

  @Override
  void mutate(String pOperator) throws IOException {
    switch (pOperator) {
      case "AORB":
        replaceEach(pOperator, "+", "-", "*", "/", "%");
        break;
      case "ROR":
        replaceEach(pOperator, "<", "<=", ">", ">=", "==", "!=");
        break;
      case "COR":
        replaceEach(pOperator, "&&", "||");
        break;
      // AORS, AOIU and other operators make no mutants here, unlike in muJava.
      default:
        break;
    }
  }
}
