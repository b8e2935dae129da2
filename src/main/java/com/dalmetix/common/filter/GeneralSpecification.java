/*
 * Turns a list of search criteria into one JPA Criteria predicate for Spring Data queries.
 * toPredicate walks the list in order. A MULTI_MATCH criterion expands its comma-separated key
 * into an OR of case-insensitive LIKEs, and every other criterion resolves its key to an attribute
 * path and maps its operation to one predicate. Helpers shape the raw value first: enum and
 * Boolean coercion for equality and IN tests, typed number parsing for range comparisons, and
 * multi-format datetime parsing for the date operations. All predicates are ANDed, and a missing
 * operation or a bad date or number raises a validation exception.
 */
package com.dalmetix.common.filter;

import com.dalmetix.common.exception.CustomExceptions;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.io.Serial;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.domain.Specification;

/**
 * JPA Specification implementation for dynamic querying.
 *
 * Supports equality, range, string matching, multi-field search,
 * enum filtering, IN/NOT_IN filtering,
 * and flexible datetime filtering.
 *
 * <p>Combines one predicate per criterion with AND, in list order; an empty list gives an AND of
 * nothing, which matches every row.
 */
public class GeneralSpecification<T> implements Specification<T> {

  @Serial
  private static final long serialVersionUID = -3810596400215022908L;

  /**
   * Holds the caller's list itself, not a copy, so add() appends to the list passed to the
   * constructor or setList, and later changes show up in the next toPredicate call.
   */
  private List<SearchCriteria> list;

  public GeneralSpecification(List<SearchCriteria> list) {
    this.list = list;
  }

  public void setList(List<SearchCriteria> list) {
    this.list = list;
  }

  public void add(SearchCriteria criteria) {
    list.add(criteria);
  }

  /**
   * Builds the predicate again from the current list on every call, so criteria added in between
   * take effect.
   */
  @Override
  public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder builder) {

    List<Predicate> predicates = new ArrayList<>();

    for (SearchCriteria criteria : list) {

      SearchOperation op = criteria.getOperation();
      // Checked per criterion before any path lookup, so one null operation fails the whole query
      // rather than being skipped.
      if (op == null) {
        throw new CustomExceptions.CustomValidationException("Operation cannot  be null");
      }

      // Handled before resolvePath because the key here names several attributes and is not one
      // path; continue skips the single-path switch below.
      if (op == SearchOperation.MULTI_MATCH) {

        // Each comma-separated name is trimmed and may be dotted, so a key like "name,
        // owner.email" gives two paths.
        String[] fields = criteria.getKey().split(",");

        // Value is lowercased and wrapped in % on both sides, and each field is cast to string and
        // lowercased, so matching ignores case and finds the value anywhere in the text.
        String searchValue = "%" + criteria.getValue().toString().toLowerCase() + "%";

        List<Predicate> ors = new ArrayList<>();

        for (String field : fields) {
          Path<?> p = resolvePath(root, field.trim());

          ors.add(builder.like(builder.lower(p.as(String.class)), searchValue));
        }

        predicates.add(builder.or(ors.toArray(new Predicate[0])));
        continue;
      }

      Path<?> path = resolvePath(root, criteria.getKey());

      switch (op) {

        /*
         * COMPARISON AND MATCHING OPERATIONS
         */

        case GREATER_THAN -> predicates.add(
            buildNumericOrStringComparison(builder, path, criteria.getValue(), "GT"));

        case LESS_THAN -> predicates.add(
            buildNumericOrStringComparison(builder, path, criteria.getValue(), "LT"));

        case GREATER_THAN_EQUAL -> predicates.add(
            buildNumericOrStringComparison(builder, path, criteria.getValue(), "GTE"));

        case LESS_THAN_EQUAL -> predicates.add(
            buildNumericOrStringComparison(builder, path, criteria.getValue(), "LTE"));

        // Coercion lets a string such as "ACTIVE" compare against an enum attribute and "true"
        // against a Boolean one; other values pass through unchanged.
        case NOT_EQUAL -> predicates.add(
            builder.notEqual(path, coerceEnumIfNeeded(path, criteria.getValue())));

        case EQUAL -> predicates.add(
            builder.equal(path, coerceEnumIfNeeded(path, criteria.getValue())));

        // Contains-match: both sides are lowercased, and a non-string attribute is cast to text
        // first.
        case MATCH -> predicates.add(
            builder.like(builder.lower(path.as(String.class)),
                "%" + criteria.getValue().toString().toLowerCase() + "%"));

        case MATCH_START -> predicates.add(
            builder.like(builder.lower(path.as(String.class)),
                criteria.getValue().toString().toLowerCase() + "%"));

        case MATCH_END -> predicates.add(
            builder.like(builder.lower(path.as(String.class)),
                "%" + criteria.getValue().toString().toLowerCase()));


        // IN / NOT_IN support

        case IN -> {
          // Coercion may turn an array into a List, so the Collection branch also catches
          // converted arrays; a single scalar becomes a one-element IN.
          Object inValue = coerceEnumIfNeeded(path, criteria.getValue());

          if (inValue instanceof Collection<?>) {
            predicates.add(path.in((Collection<?>) inValue));
          } else if (inValue instanceof Object[]) {
            predicates.add(path.in((Object[]) inValue));
          } else {
            predicates.add(path.in(inValue));
          }
        }

        // Same value shapes as IN, negated with builder.not.
        case NOT_IN -> {
          Object notInValue = coerceEnumIfNeeded(path, criteria.getValue());

          if (notInValue instanceof Collection<?>) {
            predicates.add(builder.not(path.in((Collection<?>) notInValue)));
          } else if (notInValue instanceof Object[]) {
            predicates.add(builder.not(path.in((Object[]) notInValue)));
          } else {
            predicates.add(builder.not(path.in(notInValue)));
          }
        }


        /*
         * DATE OPERATIONS
         */

        case EQUAL_DATE -> predicates.add(
            builder.equal(path.as(LocalDateTime.class),
                parseLocalDateTime(criteria.getValue())));

        // Date-only input starts at midnight, so this is an inclusive lower bound from the start
        // of that day.
        case MATCH_START_DATE -> predicates.add(
            builder.greaterThanOrEqualTo(path.as(LocalDateTime.class),
                parseLocalDateTime(criteria.getValue())));

        // Date-only input is stretched to 23:59:59.999 so the whole day is included; a full
        // datetime is used as given.
        case MATCH_END_DATE -> predicates.add(
            builder.lessThanOrEqualTo(path.as(LocalDateTime.class),
                parseLocalDateTimeEndOfDay(criteria.getValue())));

        // Unlike MATCH_END_DATE, a date-only value here means midnight, so later times on that day
        // are excluded.
        case LESS_THAN_EQUAL_DATE -> predicates.add(
            builder.lessThanOrEqualTo(path.as(LocalDateTime.class),
                parseLocalDateTime(criteria.getValue())));


        /*
         * NULL CHECKS
         */

        case IS_NULL -> predicates.add(builder.isNull(path));
        case IS_NOT_NULL -> predicates.add(builder.isNotNull(path));


        // Every current constant has a case above, with MULTI_MATCH handled before the switch, so
        // only a constant added without a case reaches this.
        default -> throw new CustomExceptions.CustomValidationException(
            "Operation not supported: " + op);
      }
    }

    // An empty list gives an AND of nothing, which matches every row.
    return builder.and(predicates.toArray(new Predicate[0]));
  }

  /**
   * Converts values to enums when filtering enum fields.
   */
  private Object coerceEnumIfNeeded(Path<?> path, Object value) {

    if (value == null) {
      return null;
    }

    // The attribute's declared Java type decides whether any conversion is applied.
    Class<?> javaType = path.getJavaType();


    // Parse string values for Boolean fields
    if (javaType == Boolean.class || javaType == boolean.class) {
      // Only strings are parsed; after trimming, "true" in any case gives true and any other text
      // gives false.
      if (value instanceof String str) {
        return Boolean.parseBoolean(str.trim());
      }
      return value;
    }


    if (javaType == null || !javaType.isEnum()) {
      return value;
    }

    @SuppressWarnings("unchecked")
    Class<? extends Enum> enumType =
        (Class<? extends Enum>) javaType;


    // Each element is converted on its own, so a mixed list keeps elements that match no constant
    // unchanged.
    if (value instanceof Collection<?> coll) {

      List<Object> out = new ArrayList<>(coll.size());

      for (Object o : coll) {
        out.add(toEnumOrSelf(enumType, o));
      }

      return out;
    }

    // Arrays come back as a List, which the IN and NOT_IN branches pick up through their
    // Collection check.
    if (value instanceof Object[] arr) {

      List<Object> out = new ArrayList<>(arr.length);

      for (Object o : arr) {
        out.add(toEnumOrSelf(enumType, o));
      }

      return out;
    }

    return toEnumOrSelf(enumType, value);
  }


  /**
   * Turns one value into a constant of the given enum where possible, else returns it unchanged.
   */
  private Object toEnumOrSelf(Class<? extends Enum> enumType, Object value) {

    if (value == null) {
      return null;
    }

    if (enumType.isInstance(value)) {
      return value;
    }

    if (value instanceof String s) {

      try {
        // Matches the exact constant name, case-sensitive, so "active" does not match ACTIVE and
        // stays a string.
        return Enum.valueOf(enumType, s);
      }
      catch (IllegalArgumentException ignored) {
        return value;
      }
    }

    return value;
  }


  /**
   * Walks dotted keys one segment at a time, so "owner.name" gives root.get("owner").get("name").
   */
  private Path<?> resolvePath(Root<T> root, String key) {

    // Any key starting with "details." resolves to the details attribute itself, and the rest of
    // the key is dropped.
    if (key.startsWith("details.")) {
      return root.get("details");
    }

    String[] parts = key.split("\\.");

    Path<?> p = root;

    for (String part : parts) {
      p = p.get(part);
    }

    return p;
  }


  /**
   * Parses datetime from the supported input formats.
   */
  private LocalDateTime parseLocalDateTime(Object value) {

    // Tries three formats in order and returns the first that parses.
    String dateStr = value.toString();

    // Matches yyyy-MM-dd'T'HH:mm:ss with an optional dot and 0 to 3 fraction digits, read as
    // milliseconds, so ".5" gives 500 ms.
    DateTimeFormatter iso =
        new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
            .optionalStart()
            .appendFraction(ChronoField.MILLI_OF_SECOND,0,3,true)
            .optionalEnd()
            .toFormatter();

    try {
      return LocalDateTime.parse(dateStr, iso);
    }
    catch (DateTimeParseException e) {

      try {
        // Second try: day-first order with a space, and milliseconds that must have exactly three
        // digits.
        return LocalDateTime.parse(
            dateStr,
            DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss.SSS"));
      }
      catch (DateTimeParseException e2) {

        try {
          // Last try: a bare date becomes midnight of that day.
          return LocalDate.parse(
              dateStr,
              DateTimeFormatter.ofPattern("yyyy-MM-dd"))
              .atStartOfDay();
        }
        catch (DateTimeParseException e3) {
          // Reached only when all three formats fail; the message carries the raw input.
          throw new CustomExceptions.CustomValidationException(
              "Invalid date format: " + dateStr);
        }
      }
    }
  }


  private LocalDateTime parseLocalDateTimeEndOfDay(Object value) {

    String dateStr = value.toString();

    // Only an exact bare date of the form dddd-dd-dd takes the end-of-day path.
    if (dateStr.matches("\\d{4}-\\d{2}-\\d{2}")) {

      // Sets the time to 23:59:59 plus 999,000,000 ns, the last millisecond of the day.
      return LocalDate.parse(
          dateStr,
          DateTimeFormatter.ofPattern("yyyy-MM-dd"))
          .atTime(23,59,59,999_000_000);
    }

    // Any other shape, including a full datetime, is parsed as is with no end-of-day shift.
    return parseLocalDateTime(value);
  }


  /**
   * Numeric comparison with smart fallback to string comparison
   * for non-numeric fields.
   */
  @SuppressWarnings("unchecked")
  private Predicate buildNumericOrStringComparison(
      CriteriaBuilder builder,
      Path<?> path,
      Object value,
      String operation) {

    // The attribute's declared type chooses between text comparison and typed number comparison.
    Class<?> javaType = path.getJavaType();


    // Number.isAssignableFrom covers the wrapper types and BigDecimal; the listed primitives cover
    // primitive attributes, while char and boolean count as non-numeric.
    boolean isNumericField =
        Number.class.isAssignableFrom(javaType) ||
            javaType == short.class ||
            javaType == byte.class ||
            javaType == int.class ||
            javaType == long.class ||
            javaType == double.class ||
            javaType == float.class;


    /*
     * STRING FALLBACK
     */

    if (!isNumericField) {

      // Non-numeric attributes are compared as text, so ordering follows string order, where "10"
      // sorts before "9".
      String s = value.toString();

      return switch (operation) {

        case "GT" ->
            builder.greaterThan(path.as(String.class), s);

        case "LT" ->
            builder.lessThan(path.as(String.class), s);

        case "GTE" ->
            builder.greaterThanOrEqualTo(path.as(String.class), s);

        case "LTE" ->
            builder.lessThanOrEqualTo(path.as(String.class), s);

        default ->
            throw new CustomExceptions.CustomValidationException(
                "Unknown operation: " + operation);
      };
    }


    /*
     * NUMERIC COMPARISON
     */

    Number numericValue;

    // A value that is already a Number is used as is, without matching the field's type.
    if (value instanceof Number n) {
      numericValue = n;
    } else {

      try {

        String s = value.toString();

        // Parses with the field's own type, so "12" on an Integer field gives 12, but "12.5"
        // throws NumberFormatException and becomes a validation error.
        if (javaType == Integer.class || javaType == int.class)
          numericValue = Integer.parseInt(s);

        else if (javaType == Long.class || javaType == long.class)
          numericValue = Long.parseLong(s);

        else if (javaType == Double.class || javaType == double.class)
          numericValue = Double.parseDouble(s);

        else if (javaType == Float.class || javaType == float.class)
          numericValue = Float.parseFloat(s);

        else if (javaType == BigDecimal.class)
          numericValue = new BigDecimal(s);

        else
          numericValue = Double.parseDouble(s);

      }
      catch (NumberFormatException e) {

        // Reports the rejected value and the expected simple type name, such as Integer.
        throw new CustomExceptions.CustomValidationException(
            "Invalid numeric value for field: "
                + value +
                " (expected "
                + javaType.getSimpleName() + ")");
      }
    }


    // The Path<Number> cast lets the number-only gt, lt, ge and le builders apply.
    return switch (operation) {

      case "GT" ->
          builder.gt((Path<Number>) path, numericValue);

      case "LT" ->
          builder.lt((Path<Number>) path, numericValue);

      case "GTE" ->
          builder.ge((Path<Number>) path, numericValue);

      case "LTE" ->
          builder.le((Path<Number>) path, numericValue);

      default ->
          throw new CustomExceptions.CustomValidationException(
              "Unknown operation: " + operation);
    };
  }
}
