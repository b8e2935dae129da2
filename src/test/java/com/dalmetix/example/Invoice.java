/*
 * The JPA entity the tests and ExampleApplication query through InvoiceRepository, with rows from
 * data.sql.
 */
package com.dalmetix.example;

import jakarta.persistence.Embeddable;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;

/**
 * A caller's entity, with one field of each type the library's filters treat apart.
 */
@Entity
@Getter
public class Invoice {

    public enum Status { DRAFT, PAID, CANCELLED }

    @Embeddable
    @Getter
    public static class Address {
        private String city;
    }

    /**
     * No generator, so ids must be supplied with each row.
     */
    @Id
    private Long id;

    private String customer;

    private BigDecimal amount;

    private Integer quantity;

    /**
     * Stored by name, so filters compare statuses such as PAID as text.
     */
    @Enumerated(EnumType.STRING)
    private Status status;

    private Boolean urgent;

    private LocalDateTime issuedAt;

    /**
     * Reached in criteria by the dotted key address.city.
     */
    @Embedded
    private Address address;
}
