/*
 * Maps the CARGO table in schema TCE, where nu_codigo is unique, and binds imported fields to
 * character spans of a fixed-width record line through AtributoSimples and MapeamentoDireto.
 * Identity rests on numero alone: equals, hashCode and the naoDeveExistir count prepared by
 * getNamedQuery all use it. Most setters fire property-change events on the inherited
 * changeSupport with the old and new values; setId and setClasseNivelFaixaList do not. Removing a
 * Cargo cascades to its ClasseNivelFaixa rows. montaIdentificadorRegistro builds a label for a raw
 * record line to use in messages.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;

import java.util.List;

import javax.persistence.CascadeType;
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
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@SuppressWarnings("serial")
@Entity


@Table(name = "CARGO", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = "nu_codigo"))
@NamedQueries({
        // naoDeveExistir counts rows with a given numero, so a count of zero means the unique
        // nu_codigo is still free.
        @NamedQuery(name = "Cargo.orderById", query = "select e from Cargo e order by id "),
        @NamedQuery(name = "Cargo.naoDeveExistir", query = "select count(*) from Cargo obj where obj.numero = :numero")
})
public class Cargo extends EntityTCE {

    private static long serialVersionUID = 1149461L;


    // Stays 0 until the database assigns the identity value on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message = "O Id do cargo é de preenchimento obrigatório.")
    @Column(name = "ID_CARGO", nullable = false)
    private int id;


    @NotNull(message = "O ano de referência do cargo é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;


    @NotNull(message = "O mês de referência do cargo é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;


    // The span 7 to 14 covers 8 characters. This matches the 8-character limit here and the
    // substring(6, 14) in montaIdentificadorRegistro.
    @NotEmpty(message = "O código do cargo é um campo de preenchimento obrigatório.")
    @Length(max = 8, message = "O número do cargo deve ter no máximo 8 caracteres.")
    @Column(name = "NU_CODIGO", nullable = false, length = 8)

    @AtributoSimples(inicio = 7, fim = 14, nomeCampo = "Código de identificação do cargo função ou emprego")
    private String numero;

    // The span 15 to 214 covers 200 characters, the same as the column length.
    @NotEmpty(message = "A descrição do cargo é um campo de preenchimento obrigatório.")
    @Length(max = 200, message = "A descrição do cargo deve ter no máximo 200 caracteres.")
    @Column(name = "NO_CARGO", nullable = false, length = 200)

    @AtributoSimples(inicio = 15, fim = 214, nomeCampo = "Descrição do cargo função ou emprego")
    private String nome;

    // The span 216 to 218 holds three characters, which fits the 0 to 999 range.
    @Range(min = 0, max = 999, message = "A carga horária semanal informada é inválida.")
    @NotNull(message = "A carga horária semanal é de preenchimento obrigatório.")
    @Column(name = "NU_CARGAHORARIA", nullable = false)

    @AtributoSimples(inicio = 216, fim = 218, nomeCampo = "Carga horária Semanal")
    private Integer cargaHoraria;

    @ManyToOne(targetEntity = UnidadeGestora.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    @ForeignKey(name = "FK_CARGO_UGESTORAA")
    private UnidadeGestora unidadeGestora;


    // The import annotation names position 215 alone, TipoEscolaridade's numero property and
    // Integer as its parameter type.
    @NotNull(message = "O tipo de escolaridade do cargo é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoEscolaridade.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_TIPOESCOLARIDADE", referencedColumnName = "ID_TIPOESCOLARIDADE", nullable = false)
    @ForeignKey(name = "FK_CARGO_TIPOESCOLARIDADE")
    @MapeamentoDireto(inicio = 215, fim = 215, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoEscolaridade.class, nomeCampo = "Escolaridade mínima exigida para o cargo")
    private TipoEscolaridade tipoEscolaridade;


    // Owned by the cargo field of ClasseNivelFaixa. Removing this Cargo through the EntityManager
    // also removes those rows, and the list loads eagerly together with the Cargo.
    @OneToMany(mappedBy = "cargo", cascade = CascadeType.REMOVE, fetch = FetchType.EAGER)
    private List<ClasseNivelFaixa> classeNivelFaixaList;


    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static void setSerialVersionUID(long aSerialVersionUID) {
        serialVersionUID = aSerialVersionUID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    // Fires anoReferencia with the old and new value so listeners on changeSupport see the change.
    // The other property setters follow the same pattern.
    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldValue, mesReferencia);
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        String oldNumero = this.numero;
        this.numero = numero;
        changeSupport.firePropertyChange("numero",  oldNumero, numero);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        String oldNome = this.nome;
        this.nome = nome;
        changeSupport.firePropertyChange("nome",  oldNome, nome);
    }

    public Integer getCargaHoraria() {
        return cargaHoraria;
    }

    public void setCargaHoraria(Integer cargaHoraria) {
        Integer oldCarga = this.cargaHoraria;
        this.cargaHoraria = cargaHoraria;
        changeSupport.firePropertyChange("cargaHoraria",oldCarga, cargaHoraria);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = unidadeGestora;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, unidadeGestora);
    }

    public TipoEscolaridade getTipoEscolaridade() {
        return tipoEscolaridade;
    }

    public void setTipoEscolaridade(TipoEscolaridade tipoEscolaridade) {
        TipoEscolaridade oldValue = this.tipoEscolaridade;
        this.tipoEscolaridade = tipoEscolaridade;
        changeSupport.firePropertyChange("tipoEscolaridade", oldValue, tipoEscolaridade);
    }


    @Override
    public String toString() {
        // Shows only nome, which is null until it is filled.
        return getNome();
    }

    // obj must be a Cargo, or the cast throws ClassCastException. The query is returned unexecuted
    // with numero bound, and the caller runs it and reads the count.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Cargo entity = (Cargo) obj;
        Query q = em.createNamedQuery("Cargo.naoDeveExistir");
        q.setParameter("numero", entity.getNumero());
        return q;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Cargo)) {
            return false;
        }
        Cargo other = (Cargo) obj;
        // Testa o atributo numero
        if (!this.numero.equals(other.getNumero())) {
            return false;
        }
        return true;
    }

    // Uses the same field as equals, to keep the equals and hashCode contract.
    @Override
    public int hashCode() {
        return this.numero != null ? this.numero.hashCode() : 0;
    }

    public List<ClasseNivelFaixa> getClasseNivelFaixaList() {
        return classeNivelFaixaList;
    }

    public void setClasseNivelFaixaList(List<ClasseNivelFaixa> classeNivelFaixaList) {
        this.classeNivelFaixaList = classeNivelFaixaList;
    }
    
    // Example: a row whose characters 7 to 14 are 00000123 yields " Id: Cargo 00000123". A row
    // shorter than 14 characters, or a null row, throws inside the try and falls back to quoting
    // the whole row.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Cargo " + row.substring(6, 14);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
