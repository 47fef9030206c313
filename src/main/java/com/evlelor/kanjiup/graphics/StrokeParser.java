package com.evlelor.kanjiup.graphics;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * Builds {@link Path} objects from SVG path data (M, C and S commands), scaled by the given
 * factors.
 */
public class StrokeParser {

  private static final String REGEX_INSERT_HYPHEN = "-";

  private float currentX;
  private float currentY;
  private float controlX;
  private float controlY;

  private float scaleX;
  private float scaleY;

  public StrokeParser(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  public Path buildPath(float startX, float startY, String pathSpec, int order) {
    currentX = startX;
    currentY = startY;
    // With no earlier C or S, an S command reflects the point (0,0) through the current point.
    controlX = 0.0f;
    controlY = 0.0f;

    // Split before each command letter, keeping the letter at the start of each part.
    String[] pathCommands = pathSpec.split("(?=[a-zA-Z])");

    Path path = new Path();

    for (String pathElement : pathCommands) {
      // Make sure trimming out any white space doesn't leave us with nothing
      if (pathElement.trim().length() == 0) {
        continue;
      }
      appendCommand(pathElement, path);
    }
    return path;
  }

  /**
   * Commands other than M, C and S, in either case, are ignored.
   */
  private void appendCommand(String command, Path path) {
    float x, y;
    char commandType = command.charAt(0);
    switch (commandType) {
      // M - moveTo, m - moveTo (relative to last position)
      case 'M':
      case 'm':
        Float[] coordinates = parseNumbers(command.substring(1));
        // Reads coordinate pairs; a trailing unpaired number is ignored.
        for (int i = 0; coordinates.length - i >= 2; i += 2) {
          x = coordinates[i] * scaleX;
          y = coordinates[i + 1] * scaleY;

          if (commandType == 'M') {
            currentX = x;
            currentY = y;
          } else {
            currentX += x;
            currentY += y;
          }
          path.moveTo(currentX, currentY);
        }
        break;

      // C - cubic to, c - cubic to (relative to last position)
      case 'C' :
      case 'c':
        coordinates = parseNumbers(command.substring(1));
        // Each cubic segment takes six numbers; a leftover group shorter than six is skipped.
        for (int i = 0; coordinates.length - i >= 6; i += 6) {
          float control1x = coordinates[i] * scaleX;
          float control1y = coordinates[i + 1] * scaleY;
          // The second control point is kept in fields so a following S command can reflect it.
          controlX = coordinates[i + 2] * scaleX;
          controlY = coordinates[i + 3] * scaleY;
          float x1 = coordinates[i + 4] * scaleX;
          float y1 = coordinates[i + 5] * scaleY;
          // Relative coordinates are offsets from the segment's start, so every point shifts by
          // the current position.
          if (commandType == 'c') {
            control1x += currentX;
            control1y += currentY;
            controlX += currentX;
            controlY += currentY;
            x1 += currentX;
            y1 += currentY;
          }
          path.cubicTo(control1x, control1y, controlX, controlY, x1, y1);
          currentX = x1;
          currentY = y1;
        }
        break;
      // S - smooth cubic to, s - smooth cubic to (relative to last position)
      case 'S':
      case 's':
        coordinates = parseNumbers(command.substring(1));
        // Four numbers per smooth segment. Reflection example: end point (10,10) and previous
        // control (6,8) give first control (14,12).
        for (int i = 0; coordinates.length - i >= 4; i += 4) {
          // First control point is the reflection of the previous second control point
          float control1x = 2 * currentX - controlX;
          float control1y = 2 * currentY - controlY;
          controlX = coordinates[i] * scaleX;
          controlY = coordinates[i + 1] * scaleY;
          float x1 = coordinates[i + 2] * scaleX;
          float y1 = coordinates[i + 3] * scaleY;
          if (commandType == 's') {
            controlX += currentX;
            controlY += currentY;
            x1 += currentX;
            y1 += currentY;
          }
          path.cubicTo(control1x, control1y, controlX, controlY, x1, y1);
          currentX = x1;
          currentY = y1;
        }
        break;
    }
  }

  /**
   * Parses the numbers of a path command's arguments.
   *
   * @param expression an expression consisting of numbers separated by commas, spaces or signs.
   * @return an array of pulled numbers in order.
   */
  private Float[] parseNumbers(String expression) {
    // SVG lets a minus sign separate numbers, as in "10-5"; inserting a comma before each hyphen
    // turns it into "10,-5" before splitting.
    expression = expression.replace(REGEX_INSERT_HYPHEN, "," + REGEX_INSERT_HYPHEN);
    // Repeated separators leave empty strings, which are skipped below.
    String[] values = expression.split("[,\\s]");
    ArrayList<Float> numbers = new ArrayList<>();
    for (String value : values) {
      if (value.isEmpty()) {
        continue;
      }
      // A token that is not a number throws NumberFormatException out of buildPath.
      numbers.add(Float.parseFloat(value));
    }
    Float[] ret = new Float[numbers.size()];
    numbers.toArray(ret);
    return ret;
  }

}
