// Stand-in for the class-level mutant generator (see README, "Stand-ins"): makes the JTD mutants
// (one "this." qualifier deleted) of one source file under CLASS_MUTANT_PATH; every other operator
// name makes no mutants.
package mujava;

import java.io.File;
import java.io.IOException;

public class ClassMutantsGenerator extends SourceMutator {
  /**
   * Instantiates a generator.
   *
   * @param pSourceFile the source file to mutate
   * @param pOperators the operator names
   */
  public ClassMutantsGenerator(File pSourceFile, String[] pOperators) {
    super(pSourceFile, pOperators);
  }

  @Override
  String mutantPath() {
    return MutationSystem.CLASS_MUTANT_PATH;
  }

  @Override
  void mutate(String pOperator) throws IOException {
    if (!pOperator.equals("JTD"))
      return;
    // A "this." after a dot (Outer.this.x) is left alone
    for (int k = 0; k + 1 < m_tokens.size(); k++)
      if (m_tokens.get(k).text().equals("this") && m_tokens.get(k + 1).text().equals(".")
          && (k == 0 || !m_tokens.get(k - 1).text().equals(".")))
        write(pOperator, m_tokens.get(k).start(), m_tokens.get(k + 1).end(), "");
  }
}
