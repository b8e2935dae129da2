/*
 * Computes the row count and per-field sums for an entity in one read-only query. Filter criteria
 * and an optional scope are merged into one specification, which becomes the WHERE clause of a
 * criteria query. That query's first column is a count and each further column is a sum, and its
 * single result row is unpacked into a SearchTotalsDto. Data access and argument errors are
 * rethrown as validation exceptions.
 */
package com.dalmetix.common.search;

import com.dalmetix.common.exception.CustomExceptions;
import com.dalmetix.common.filter.Filters;
import com.dalmetix.common.filter.GeneralSpecification;
import com.dalmetix.common.filter.SearchCriteria;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.dao.DataAccessException;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class SearchTotalsService {

    private final EntityManager entityManager;

    @Transactional(readOnly = true)
    public <T> SearchTotalsDto totals(Filters filters,
                                      Specification<T> scope,
                                      Class<T> entity,
                                      List<String> sumFields) {
        try {
            // A null filter object yields an empty criteria list, so only the scope, if given,
            // restricts the rows.
            List<SearchCriteria> criteria = Optional.ofNullable(filters)
                    .map(Filters::getSearchCriteriaList)
                    .orElseGet(ArrayList::new);

            Specification<T> spec = new GeneralSpecification<>(criteria);
            if (scope != null) {
                spec = spec.and(scope);
            }

            CriteriaBuilder cb = entityManager.getCriteriaBuilder();
            CriteriaQuery<Object[]> query = cb.createQuery(Object[].class);
            Root<T> root = query.from(entity);

            // First column is the row count, followed by one sum per requested field
            List<Expression<?>> selections = new ArrayList<>();
            selections.add(cb.count(root));
            for (String field : sumFields) {
                // SQL SUM over zero matching rows is NULL, so coalesce turns it into 0; an unknown
                // field name makes root.get throw IllegalArgumentException, reported below as a
                // validation error.
                selections.add(cb.coalesce(cb.sum(root.get(field)), 0));
            }
            query.multiselect(selections.toArray(new Expression[0]));

            Predicate where = spec.toPredicate(root, query, cb);
            // A null predicate means no restriction, so the count and sums cover every row of the
            // entity.
            if (where != null) query.where(where);

            Object[] row = entityManager.createQuery(query).getSingleResult();
            Map<String, BigDecimal> sums = new LinkedHashMap<>();
            for (int i = 0; i < sumFields.size(); i++) {
                // Column i+1 holds the sum for field i because column 0 is the count; for fields
                // amount and fee the row is [count, sum(amount), sum(fee)], and the linked map
                // keeps that order.
                sums.put(sumFields.get(i), toBigDecimal(row[i + 1]));
            }
            return SearchTotalsDto.builder()
                    .count(((Number) row[0]).longValue())
                    .sums(sums)
                    .build();
        } catch (DataAccessException e) {
            throw new CustomExceptions.CustomValidationException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new CustomExceptions.CustomValidationException("Illegal argument error: " + e.getMessage());
        }
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value == null) return BigDecimal.ZERO;
        if (value instanceof BigDecimal bd) return bd;
        // Numeric types other than BigDecimal go through their double value, so a Long 5 becomes
        // 5.0.
        if (value instanceof Number n) return BigDecimal.valueOf(n.doubleValue());
        return new BigDecimal(value.toString());
    }
}
