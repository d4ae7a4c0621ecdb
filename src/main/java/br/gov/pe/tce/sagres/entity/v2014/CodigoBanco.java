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
 * Classe de entidade que contém os bancos. O histórico pessoal guarda o banco da conta do
 * servidor, procurado pelo número (código de compensação, por exemplo "001").
 */
@Entity
@Table(name = "CODIGO_BANCO", schema = "TCE")
public class CodigoBanco extends EntityTCE {

    private static long serialVersionUID = 1L;

    // Boxed, because the screens call getId().intValue().
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_BANCO", nullable = false)
    private Integer id;

    @NotEmpty(message = "O número do banco é de preenchimento obrigatório.")
    @Length(max = 3, message = "O número do banco deve ter no máximo 3 caracteres.")
    @Column(name = "NU_BANCO", nullable = false, length = 3)
    private String numero;

    @NotEmpty(message = "O nome do banco é de preenchimento obrigatório.")
    @Length(max = 100, message = "O nome do banco deve ter no máximo 100 caracteres.")
    @Column(name = "DE_BANCO", nullable = false, length = 100)
    private String descricao;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    // Shown in the combo as "numero - descricao".
    @Override
    public String toString() {
        return getNumero() + " - " + getDescricao();
    }
}
