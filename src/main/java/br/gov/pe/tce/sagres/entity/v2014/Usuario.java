/*
 * Maps a row of TCE.Usuario: a key generated by the database, plus a login and a password, each
 * required and each limited to 30 characters. The validation messages fire for an empty or
 * too-long value before the NOT NULL, 30-character columns are reached. toString shows only the
 * login.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Usuário do sistema, registrado no banco de dados principal: o login e a senha que a tela de
 * entrada confere.
 */
@Entity
@Table(name = "Usuario", schema = "TCE")
public class Usuario extends EntityTCE {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer rather than int, so an instance that has not been inserted yet has a null key
	 * instead of 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_Usuario", nullable = false)
	private Integer idUsuario;

	@NotEmpty(message = "O login é um campo de preenchimento obrigatório.")
	@Length(max = 30, message = "O login deve ter no máximo 30 caracteres.")
	@Column(name = "no_Login", nullable = false, length = 30)
	private String login;

	@NotEmpty(message = "A senha é um campo de preenchimento obrigatório.")
	@Length(max = 30, message = "A senha deve ter no máximo 30 caracteres.")
	@Column(name = "de_Senha", nullable = false, length = 30)
	private String senha;

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	@Override
	public String toString() {
		// Returns null when no login has been set, and the password never appears in this text.
		return getLogin();
	}
}
