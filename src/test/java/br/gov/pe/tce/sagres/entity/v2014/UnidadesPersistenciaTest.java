package br.gov.pe.tce.sagres.entity.v2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.Test;

/**
 * The three persistence units of persistence.xml start on a fresh in-memory Derby database, and
 * entities are saved and read back through their own queries.
 */
public class UnidadesPersistenciaTest {

    private static EntityManagerFactory abrir(String unidade) {
        Map<String, String> propriedades = new HashMap<String, String>();
        propriedades.put("hibernate.connection.url", "jdbc:derby:memory:" + unidade + System.nanoTime() + ";create=true");
        propriedades.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        return Persistence.createEntityManagerFactory(unidade, propriedades);
    }

    @Test
    public void tabelasGravaCargoELeDeVoltaPelasSuasConsultas() {
        EntityManagerFactory emf = abrir("sagresTabelas");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        UnidadeGestora ug = new UnidadeGestora(null, (short) 2014, (short) 1);
        ug.setCodigoUG("990001");
        ug.setDescricao("UG de teste");
        em.persist(ug);
        TipoEscolaridade escolaridade = new TipoEscolaridade();
        escolaridade.setNumero(1);
        escolaridade.setDescricao("Fundamental");
        em.persist(escolaridade);
        Cargo cargo = new Cargo();
        cargo.setAnoReferencia((short) 2014);
        cargo.setMesReferencia((short) 1);
        cargo.setNumero("C1");
        cargo.setNome("Cargo de teste");
        cargo.setCargaHoraria(40);
        cargo.setUnidadeGestora(ug);
        cargo.setTipoEscolaridade(escolaridade);
        em.persist(cargo);
        em.getTransaction().commit();
        em.clear();

        assertEquals(1L, cargo.getNamedQuery(cargo, em).getSingleResult());
        List<Cargo> lista = em.createNamedQuery("Cargo.orderById").getResultList();
        assertEquals(1, lista.size());
        assertEquals("Fundamental", lista.get(0).getTipoEscolaridade().getDescricao());
        assertEquals("990001", lista.get(0).getUnidadeGestora().getCodigoUG());
        em.close();
        emf.close();
    }

    // Principal.verificaAtualizacaoBanco persists the version row and, before its commit, reads
    // VersaoBanco from another entity manager: the row must not be inserted before the commit.
    @Test
    public void versaoBancoSoEInseridaNoCommit() {
        EntityManagerFactory emf = abrir("sagresTabelas");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        VersaoBanco versao = new VersaoBanco();
        versao.setNumero("1.0");
        versao.setDescricao("Instalação do Sistema.");
        em.persist(versao);

        EntityManager outro = emf.createEntityManager();
        assertEquals(0, outro.createQuery("FROM VersaoBanco where numero = '1.7'").getResultList().size());
        outro.close();

        versao.setNumero("1.11");
        em.getTransaction().commit();
        em.close();
        EntityManager depois = emf.createEntityManager();
        assertEquals("1.11", ((VersaoBanco) depois.createQuery("FROM VersaoBanco").getSingleResult()).getNumero());
        depois.close();
        emf.close();
    }

    // The views do not exist in a bare database; the unit has no hbm2ddl, so it still starts.
    @Test
    public void viewsIniciaSemCriarTabelas() {
        EntityManagerFactory emf = abrir("sagresViews");
        EntityManager em = emf.createEntityManager();
        assertTrue(em.isOpen());
        em.close();
        emf.close();
    }

    @Test
    public void principalGravaUGAdministrativaELeComAConsultaDoPrincipal() {
        EntityManagerFactory emf = abrir("sagresPrincipal");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        CodigoUGestora ug = new CodigoUGestora();
        ug.setCodigoUG("990001");
        ug.setDescricao("UG de teste");
        em.persist(ug);
        CodigoUGestoraAdm adm = new CodigoUGestoraAdm();
        adm.setNumeroUGAdm("990002");
        adm.setDescricao("UG administrativa de teste");
        adm.setStatus(Boolean.TRUE);
        adm.setCodigoUnidadeGestora(ug);
        em.persist(adm);
        em.getTransaction().commit();
        em.clear();

        List<CodigoUGestoraAdm> lista = em.createQuery("From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG = :codigoUG")
                .setParameter("codigoUG", "990001").getResultList();
        assertEquals(1, lista.size());
        assertEquals("990002", lista.get(0).getNumeroUGAdm());
        em.close();
        emf.close();
    }
}
