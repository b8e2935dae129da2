/*
 * Runs GeneralSpecification over the four sample invoices: JSON criteria become Filters through
 * the application's ObjectMapper, and each test compares the ids of the matching rows. The
 * expected ids fix how each operation treats types, case, nulls and date bounds.
 */
package com.dalmetix.common.filter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dalmetix.common.exception.CustomExceptions.CustomValidationException;
import com.dalmetix.example.ExampleApplication;
import com.dalmetix.example.Invoice;
import com.dalmetix.example.InvoiceRepository;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/** Runs on the rows of data.sql (ids 1 to 4). */
@SpringBootTest(classes = ExampleApplication.class)
class GeneralSpecificationTest {

    @Autowired
    InvoiceRepository repository;

    @Autowired
    ObjectMapper objectMapper;

    /** Ids, in order, of the rows that match a JSON criteria list written with single quotes. */
    private List<Long> ids(String criteria) throws Exception {
        // Single quotes become double quotes so the JSON fits in Java strings, and the list is
        // wrapped in an object to bind to Filters.
        Filters filters = objectMapper.readValue(
                "{\"searchCriteriaList\": " + criteria.replace('\'', '"') + "}", Filters.class);
        // One page of ten holds all four rows, and sorting by id fixes the order containsExactly
        // checks.
        return repository.findAll(new GeneralSpecification<>(filters.getSearchCriteriaList()),
                PageRequest.of(0, 10, Sort.by("id"))).map(Invoice::getId).getContent();
    }

    @Test
    void filtersRowsByCriteriaReadFromJson() throws Exception {
        // Row 3 is also PAID, but its amount of 75.25 is not above 80, so the two conditions are
        // ANDed.
        assertThat(ids("[{'key': 'status', 'operation': 'EQUAL', 'value': 'PAID'},"
                + " {'key': 'amount', 'operation': 'GREATER_THAN', 'value': '80'}]")).containsExactly(1L);
        assertThat(ids("[]")).containsExactly(1L, 2L, 3L, 4L);
    }

    @Test
    void numericFieldsCompareAsNumbersAndTextFieldsAsText() throws Exception {
        // Row 3's quantity is over 9, an Integer, so at least 10, and text order would put "10"
        // before "9"; this checks that the string '9' is compared as a number.
        assertThat(ids("[{'key': 'quantity', 'operation': 'GREATER_THAN', 'value': '9'}]")).containsExactly(2L, 3L);
        assertThat(ids("[{'key': 'quantity', 'operation': 'LESS_THAN', 'value': 10}]")).containsExactly(1L, 4L);
        // The totals test gives rows 1 and 3 a combined 175.75, which with these two bounds means
        // exactly 100.50 and 75.25, so both inclusive checks hit the boundary.
        assertThat(ids("[{'key': 'amount', 'operation': 'GREATER_THAN_EQUAL', 'value': '100.50'}]"))
                .containsExactly(1L, 2L);
        assertThat(ids("[{'key': 'amount', 'operation': 'LESS_THAN_EQUAL', 'value': '75.25'}]"))
                .containsExactly(3L, 4L);
        // The customer column is text, so the comparison is alphabetical.
        assertThat(ids("[{'key': 'customer', 'operation': 'GREATER_THAN', 'value': 'Bob'}]")).containsExactly(3L, 4L);
    }

    @Test
    void badValuesAndANullOperationAreValidationErrors() {
        // 'abc' cannot be read as a number for the Integer field.
        assertThatThrownBy(() -> ids("[{'key': 'quantity', 'operation': 'GREATER_THAN', 'value': 'abc'}]"))
                .isInstanceOf(CustomValidationException.class);
        // Slashes match none of the three accepted date formats.
        assertThatThrownBy(() -> ids("[{'key': 'issuedAt', 'operation': 'EQUAL_DATE', 'value': '29/03/2026'}]"))
                .isInstanceOf(CustomValidationException.class);
        // No operation key leaves the operation null.
        assertThatThrownBy(() -> ids("[{'key': 'customer', 'value': 'Bob'}]"))
                .isInstanceOf(CustomValidationException.class);
    }

    @Test
    void enumAndBooleanFieldsTakeTheirNamesAsText() throws Exception {
        assertThat(ids("[{'key': 'status', 'operation': 'NOT_EQUAL', 'value': 'PAID'}]")).containsExactly(2L, 4L);
        // A single string is accepted where IN takes a list.
        assertThat(ids("[{'key': 'status', 'operation': 'IN', 'value': 'DRAFT'}]")).containsExactly(2L);
        assertThat(ids("[{'key': 'status', 'operation': 'NOT_IN', 'value': ['PAID', 'DRAFT']}]")).containsExactly(4L);
        // Upper-case TRUE still reads as true.
        assertThat(ids("[{'key': 'urgent', 'operation': 'EQUAL', 'value': 'TRUE'}]")).containsExactly(1L);
        // Row 3, whose urgent is null, is left out as well as row 1.
        assertThat(ids("[{'key': 'urgent', 'operation': 'NOT_IN', 'value': 'true'}]")).containsExactly(2L, 4L);
    }

    @Test
    void matchesIgnoreCaseAndMultiMatchOrsItsFields() throws Exception {
        assertThat(ids("[{'key': 'customer', 'operation': 'MATCH', 'value': 'AR'}]")).containsExactly(3L);
        assertThat(ids("[{'key': 'customer', 'operation': 'MATCH_START', 'value': 'a'}]")).containsExactly(1L);
        assertThat(ids("[{'key': 'customer', 'operation': 'MATCH_END', 'value': 'N'}]")).containsExactly(4L);
        // The space after the comma is allowed; a row matches if any listed field contains the
        // text.
        assertThat(ids("[{'key': 'customer, address.city', 'operation': 'MULTI_MATCH', 'value': 'bO'}]"))
                .containsExactly(2L);
        assertThat(ids("[{'key': 'customer, address.city', 'operation': 'MULTI_MATCH', 'value': 'VL'}]"))
                .containsExactly(3L);
    }

    @Test
    void datesReadThreeFormatsAndOnlyMatchEndDateKeepsTheWholeDay() throws Exception {
        assertThat(ids("[{'key': 'issuedAt', 'operation': 'EQUAL_DATE', 'value': '2026-03-30T18:45:30.5'}]"))
                .containsExactly(3L);
        assertThat(ids("[{'key': 'issuedAt', 'operation': 'EQUAL_DATE', 'value': '29-03-2026 10:00:00.000'}]"))
                .containsExactly(2L);
        // Rows on or after the day's start are kept, so row 1, issued earlier, is not.
        assertThat(ids("[{'key': 'issuedAt', 'operation': 'MATCH_START_DATE', 'value': '2026-03-29'}]"))
                .containsExactly(2L, 3L, 4L);
        // Row 2, issued during the 29th, is kept here but dropped by LESS_THAN_EQUAL_DATE below,
        // which does not reach to the day's end.
        assertThat(ids("[{'key': 'issuedAt', 'operation': 'MATCH_END_DATE', 'value': '2026-03-29'}]"))
                .containsExactly(1L, 2L, 4L);
        assertThat(ids("[{'key': 'issuedAt', 'operation': 'LESS_THAN_EQUAL_DATE', 'value': '2026-03-29'}]"))
                .containsExactly(1L, 4L);
    }

    @Test
    void nullChecks() throws Exception {
        assertThat(ids("[{'key': 'urgent', 'operation': 'IS_NULL'}]")).containsExactly(3L);
        assertThat(ids("[{'key': 'urgent', 'operation': 'IS_NOT_NULL'}]")).containsExactly(1L, 2L, 4L);
    }
}
