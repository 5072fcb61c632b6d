/*
 * Interface with no methods, so implementing it imposes nothing on a class.
 */
package com.pelbelor.wizuser.utils.listener;

public interface ProfessionalClickListener {
}
