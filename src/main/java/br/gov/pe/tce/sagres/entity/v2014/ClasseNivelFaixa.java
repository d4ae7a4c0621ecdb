/*
 * Maps CLASSE_NIVEL_FAIXA rows in schema TCE, each holding a code and a name under one Cargo,
 * unique on the code together with the cargo. Import annotations bind codigo, nomenclatura and
 * vencimentoBase to spans of a fixed-width record. The transient numero carries the cargo's number
 * from span 7 to 14 as the key for finding the Cargo. inicializaTransientes fills numero from a
 * loaded cargo. Unlike in Cargo, the setters here fire no property-change events.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@SuppressWarnings("serial")
@Entity
@Table(name = "CLASSE_NIVEL_FAIXA", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {"NU_CLASSENIVELFAIXA", "id_cargo"}))
@NamedQueries({
    @NamedQuery(name = "ClasseNivelFaixa.orderById", query = "select e from ClasseNivelFaixa e order by id "),
    @NamedQuery(name = "ClasseNivelFaixa.naoDeveExistir", query = "select count(*) from ClasseNivelFaixa obj where obj.codigo = :codigo and obj.cargo.numero = :numeroCargo")
})
public class ClasseNivelFaixa extends EntityTCE implements Serializable{

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message = "O Id é de preenchimento obrigatório.")
    @Column(name = "ID_CLASSENIVELFAIXA", nullable = false)
    private int id;

    @NotNull(message = "O ano de referência da lotação é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;

    @NotNull(message = "O mês de referência da lotação é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;

    // Loaded lazily, so reading its fields needs the EntityManager that loaded this row to still
    // be open.
    @NotNull(message = "O cargo é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = Cargo.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CARGO", referencedColumnName = "ID_CARGO", nullable = false)
    @ForeignKey(name = "FK_CLASSENIVELFAIXA_CARGO")
    @MapeamentoIndireto
    private Cargo cargo;
  
    // Not stored in the table. It holds the cargo numero, from the same span 7 to 14 as in Cargo,
    // and is set by setNumeroCargo or inicializaTransientes.
    @Transient
    @AtributoChave(inicio = 7, fim = 14, classeAlvo = Cargo.class, mapeamento = "numero", nomeCampo = "Código de identificação do cargo função ou emprego")
    private String numero;
    
       
    // The span 15 to 34 covers 20 characters, matching the length limit.
    @NotEmpty(message = "O Código de identificação da Classe, Nível, Faixa é de preenchimento obrigatório.")
    @Length(max = 20, message = "O Código de identificação da Classe, Nível, Faixa deve ter no máximo 20 caracteres.")
    @Column(name = "NU_CLASSENIVELFAIXA", nullable = false, length = 20)
   
    @AtributoSimples(inicio = 15, fim = 34, nomeCampo = "Código de identificação da Classe, Nível, Faixa")
    private String codigo;
    
    // The span 35 to 234 covers 200 characters, matching the length limit.
    @NotEmpty(message = "O nome da Classe, Nível, Faixa é de preenchimento obrigatório.")
    @Length(max = 200, message = "O nome da Classe, Nível, Faixa deve ter no máximo 200 caracteres.")
    @Column(name = "NO_CLASSENIVELFAIXA", nullable = false, length = 200)
    
    @AtributoSimples(inicio = 35, fim = 234, nomeCampo = "Nomenclatura da Classe, Nível, Faixa")
    private String nomenclatura;
    
    // Optional. The span 235 to 250 covers 16 characters.
    @Column(name = "VL_VENCIMENTOBASE", nullable = true)
    @AtributoSimples(inicio = 235, fim = 250, nomeCampo = "Vencimento base")
    private BigDecimal vencimentoBase;

    @Transient
    private String vencimentoBaseFormatado;

    // JPA needs a no-argument constructor to build instances for loaded rows.
    public ClasseNivelFaixa() {
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public String getNomenclatura() {
        return nomenclatura;
    }

    public void setNomenclatura(String nomenclatura) {
        this.nomenclatura = nomenclatura;
    }

    public BigDecimal getVencimentoBase() {
        return vencimentoBase;
    }

    public void setVencimentoBase(BigDecimal vencimentoBase) {
        this.vencimentoBase = vencimentoBase;
    }

    public String getVencimentoBaseFormatado() {
        // Formats on every call from the toString of vencimentoBase, and returns an empty string
        // when no value is set.
        if (vencimentoBase != null) {
            return UtilsSagres.formataMonetario(vencimentoBase.toString());
        } else {
            return "";
        }

    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Cargo getCargo() {
        return cargo;
    }
  

    public void setCargo(Cargo cargo) {
        this.cargo = cargo;
    }

    // Returns the transient numero, which can differ from cargo.getNumero() until
    // inicializaTransientes or setNumeroCargo runs.
    public String getNumeroCargo() {
        return numero;
    }

    public void setNumeroCargo(String numeroCargo) {
        this.numero = numeroCargo;
    }

    // Uses the numero of the attached cargo, not the transient numero, so cargo must be non-null.
    // The query is returned unexecuted.
    public Query getNamedQuery(Object obj, EntityManager em) {
        ClasseNivelFaixa entity = (ClasseNivelFaixa) obj;
        Query q = em.createNamedQuery("ClasseNivelFaixa.naoDeveExistir");
        q.setParameter("codigo", entity.getCodigo());
        q.setParameter("numeroCargo",entity.getCargo().getNumero());
        return q;
    }

    @Override
    public String toString() {
        // Example: codigo A1 and nomenclatura Classe A give "A1 - Classe A". A null field appears
        // as the text null.
        return new StringBuffer().append(codigo).append(" - ").append(nomenclatura).toString();
    }

    public void inicializaTransientes() {
        // With no cargo, numero keeps its previous value.
        if (cargo != null) {
            numero = cargo.getNumero();
        }
    }
}
