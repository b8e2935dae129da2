/*
 * JpaSpecificationExecutor supplies the findAll(Specification, Pageable) the tests and
 * ExampleApplication call with a GeneralSpecification.
 */
package com.dalmetix.example;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface InvoiceRepository extends JpaRepository<Invoice, Long>, JpaSpecificationExecutor<Invoice> {
}
