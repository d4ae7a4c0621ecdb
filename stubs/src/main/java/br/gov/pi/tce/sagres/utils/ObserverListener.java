// Replaces a type of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java, where it is only the type of two unused fields.
package br.gov.pi.tce.sagres.utils;

public interface ObserverListener {
}
