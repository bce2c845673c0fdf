// Stand-in for the mutant generators' shared part (see README, "Stand-ins"): splits one source file
// into tokens (skipping comments, string and char literals), writes one copy of the file per change
// as <mutant path>/<OPERATOR>_<n>/<package dirs>/<Class>.java, and compiles the copies with
// javax.tools, removing those that do not compile. It does not parse Java: a change is made on
// tokens only, and the compiler weeds out the changes that are not valid code.
package mujava;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

abstract class SourceMutator {
  /** A token of the source: its place, its text and its kind (w word, n number, l literal, o other). */
  record Token(int start, int end, String text, char kind) {
  }

  /** Operators of more than one character, longest first. */
  private static final String[] OPERATORS = {">>>=", "<<=", ">>=", ">>>", "...", "->", "::", "++", "--",
      "&&", "||", "==", "!=", "<=", ">=", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "<<", ">>"};

  /** Keywords after which an operator is unary. */
  private static final Set<String> UNARY_AFTER = Set.of("return", "case", "yield", "assert");

  /** The source file to mutate. */
  private final File m_sourceFile;
  /** The operator names asked for. */
  private final String[] m_operators;
  /** Every mutant written, its <OPERATOR>_<n> folder to its source file. */
  private final Map<Path, Path> m_mutants = new LinkedHashMap<>();
  /** The original source. */
  private String m_source;
  /** Mutants written so far for the current operator. */
  private int m_count;
  /** The tokens of the original source. */
  List<Token> m_tokens;

  SourceMutator(File pSourceFile, String[] pOperators) {
    m_sourceFile = pSourceFile;
    m_operators = pOperators;
  }

  /** Returns the root folder of this generator's mutants. */
  abstract String mutantPath();

  /** Writes the mutants of one operator; an operator the stand-in does not know makes none. */
  abstract void mutate(String pOperator) throws IOException;

  /**
   * Writes the mutants of every operator asked for.
   *
   * @return false when the source cannot be read or a mutant cannot be written
   */
  public boolean makeMutants() {
    try {
      m_source = new String(Files.readAllBytes(m_sourceFile.toPath()), StandardCharsets.UTF_8);
      m_tokens = tokens(m_source);
      for (String operator : m_operators) {
        m_count = 0;
        mutate(operator);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /** Compiles every mutant against CLASS_PATH, the class beside its source; removes those that fail. */
  public void compileMutants() throws IOException {
    for (Map.Entry<Path, Path> mutant : m_mutants.entrySet()) {
      if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", MutationSystem.CLASS_PATH,
          "-implicit:none", "-encoding", "UTF-8", mutant.getValue().toString()) != 0) {
        try (Stream<Path> files = Files.walk(mutant.getKey())) {
          files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
      }
    }
  }

  /** Writes a mutant for each occurrence of a binary operator of pGroup replaced by each other one. */
  void replaceEach(String pOperator, String... pGroup) throws IOException {
    for (int k = 1; k < m_tokens.size(); k++) {
      final Token token = m_tokens.get(k);
      if (Arrays.asList(pGroup).contains(token.text()) && operandEnd(k - 1))
        for (String replacement : pGroup)
          if (!replacement.equals(token.text()))
            write(pOperator, token.start(), token.end(), replacement);
    }
  }

  /** Writes the source with the text from pStart to pEnd replaced as the next mutant of pOperator. */
  void write(String pOperator, int pStart, int pEnd, String pReplacement) throws IOException {
    final Path dir = Paths.get(mutantPath(), pOperator + "_" + ++m_count);
    final Path packageDirs = Paths.get(MutationSystem.CLASS_PATH).toAbsolutePath()
        .relativize(m_sourceFile.getAbsoluteFile().getParentFile().toPath());
    final Path file = dir.resolve(packageDirs).resolve(m_sourceFile.getName());
    Files.createDirectories(file.getParent());
    Files.write(file, (m_source.substring(0, pStart) + pReplacement + m_source.substring(pEnd))
        .getBytes(StandardCharsets.UTF_8));
    m_mutants.put(dir, file);
  }

  /** Tells whether token pIndex can end an operand, so that an operator after it is binary. */
  private boolean operandEnd(int pIndex) {
    final Token token = m_tokens.get(pIndex);
    switch (token.kind()) {
      case 'w':
        return !UNARY_AFTER.contains(token.text());
      case 'n':
      case 'l':
        return true;
      default:
        if (token.text().equals("++") || token.text().equals("--"))
          return pIndex > 0 && operandEnd(pIndex - 1);
        return token.text().equals(")") || token.text().equals("]");
    }
  }

  /** Splits a source into tokens, leaving out white space and comments. */
  private static List<Token> tokens(String pSource) {
    final List<Token> tokens = new ArrayList<>();
    final int length = pSource.length();
    int i = 0;
    while (i < length) {
      final char c = pSource.charAt(i);
      int j = i + 1;
      char kind = 'o';
      if (Character.isWhitespace(c)) {
        i = j;
        continue;
      } else if (pSource.startsWith("//", i)) {
        j = pSource.indexOf('\n', i);
        i = j < 0 ? length : j;
        continue;
      } else if (pSource.startsWith("/*", i)) {
        j = pSource.indexOf("*/", i + 2);
        i = j < 0 ? length : j + 2;
        continue;
      } else if (pSource.startsWith("\"\"\"", i)) {
        j = close(pSource, i + 3, "\"\"\"");
        kind = 'l';
      } else if (c == '"' || c == '\'') {
        j = close(pSource, i + 1, String.valueOf(c));
        kind = 'l';
      } else if (Character.isJavaIdentifierStart(c)) {
        while (j < length && Character.isJavaIdentifierPart(pSource.charAt(j)))
          j++;
        kind = 'w';
      } else if (Character.isDigit(c) || c == '.' && j < length && Character.isDigit(pSource.charAt(j))) {
        // A sign belongs to the number after an exponent letter (e only outside hex numbers)
        final boolean hex = pSource.startsWith("0x", i) || pSource.startsWith("0X", i);
        while (j < length) {
          final char d = pSource.charAt(j), before = pSource.charAt(j - 1);
          if (!Character.isLetterOrDigit(d) && d != '_' && d != '.' && !((d == '+' || d == '-')
              && ("pP".indexOf(before) >= 0 || !hex && "eE".indexOf(before) >= 0)))
            break;
          j++;
        }
        kind = 'n';
      } else {
        for (String operator : OPERATORS)
          if (pSource.startsWith(operator, i)) {
            j = i + operator.length();
            break;
          }
      }
      tokens.add(new Token(i, j, pSource.substring(i, j), kind));
      i = j;
    }
    return tokens;
  }

  /** Returns the index just past the first pEnd from pFrom on, skipping backslash escapes. */
  private static int close(String pSource, int pFrom, String pEnd) {
    for (int i = pFrom; i < pSource.length(); i++) {
      if (pSource.charAt(i) == '\\')
        i++;
      else if (pSource.startsWith(pEnd, i))
        return i + pEnd.length();
    }
    return pSource.length();
  }
}
