/*
 * Exercises the program end to end through ProgramaTeste: whichever test first calls iniciar
 * performs the real login, and later calls reuse that Principal while it stays displayable. The
 * tests therefore share one JVM-wide screen and the same in-memory databases. The user-switch test
 * swaps in a new Principal, which ProgramaTeste keeps, so any test that runs after it receives
 * that one. Database checks are JPQL counts run through contar, which opens a short-lived
 * EntityManager for each query.
 */
package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.ProgramaTeste;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractButton;
import javax.swing.JTextField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

/**
 * Início do programa: login, criação dos bancos e dados de referência, tela principal.
 */
public class LoginTest {

    @Test
    public void primeiraEntradaCriaOsBancosEAbreATelaPrincipal() throws Exception {
        // If another test has already logged in, the same Principal and data are checked here, so
        // these counts must hold after any number of logins.
        Principal principal = ProgramaTeste.iniciar();
        assertEquals("000001", texto(principal, "jTFCodigoUG"));
        assertEquals("Unidade Gestora Inicial", texto(principal, "jTFNomeUG"));
        assertEquals("admin", texto(principal, "jTFUsuario"));
        assertEquals("1/2014", texto(principal, "jTFCompetencia"));
        assertEquals("1.11", texto(principal, "jTFVersao"));
        // Main database: its starting rows.
        assertEquals(1, contar(Login.entityManagerFactory, "select count(c) from CodigoUGestora c"));
        assertEquals(2, contar(Login.entityManagerFactory, "select count(c) from CodigoUGestoraAdm c"));
        assertEquals(1, contar(Login.entityManagerFactory, "select count(u) from Usuario u"));
        // UG database: version, UG row, the adm UGs and the 1.11 rows, ids as the code reads them.
        EntityManagerFactory emf = Principal.entityManagerFactory;
        assertEquals(1, contar(emf, "select count(v) from VersaoBanco v where v.numero = '1.11'"));
        assertEquals(1, contar(emf, "select count(u) from UnidadeGestora u where u.anoReferencia = 2014 and u.mesReferencia = 1"));
        assertEquals(2, contar(emf, "select count(a) from UnidadeGestoraAdm a"));
        // Comparing id with numero pins the stored key. For TipoVinculo, for example, the row with
        // numero 9 must have id 10, not 9.
        assertEquals(3, contar(emf, "select count(t) from TipoAtoPessoal t where t.id = t.numero and t.numero between 55 and 57"));
        assertEquals(1, contar(emf, "select count(t) from TipoMovimentacao t where t.id = 2 and t.numero = 2"));
        assertEquals(1, contar(emf, "select count(t) from TipoVinculo t where t.id = 10 and t.numero = 9"));
        assertEquals(1, contar(emf, "select count(t) from TipoFolha t where t.id = 3 and t.numero = 3"));
        assertEquals(27, contar(emf, "select count(u) from CodigoUF u"));
        assertEquals(10, contar(emf, "select count(c) from ClasseImportacao c where c.indicadorImportacao = 'S'"));
        assertEquals(4, contar(emf, "select count(c) from CodigoVantagemDesconto c where c.numero like '90000%' and c.obrigatorio = true"));
        assertEquals(1, contar(emf, "select count(r) from RelacionamentoAtoPessoal r where r.tipoAtoPessoalEntrada.id = 6 and r.tipoAtoPessoalSaida.id = 52"));
        // The views exist: the UG row is read through its view.
        assertEquals(1, contar(Principal.entityManagerFactoryView, "select count(v) from ViewUnidadeGestora v"));
        // The 52 -> 6 link inserted by the 1.11 step is found, so the step does not insert it again.
        Method m = Principal.class.getDeclaredMethod("relacionamentoAtoPessoalDesatualizado");
        // The method is private, so it is opened by reflection. invoke returns a boxed Boolean,
        // and false means the 52 -> 6 link is already present.
        m.setAccessible(true);
        assertFalse((Boolean) m.invoke(principal));
    }

    @Test
    public void loginRecusaCampoVazioUsuarioOuSenhaErradosEUGNaoEncontrada() {
        Login login = ProgramaTeste.abrirLogin();
        // clicarEntrar returns before the click runs. mensagem(login) waits up to 300 × 100 ms for
        // a dialog owned by this Login and closes it, so each attempt starts with no dialog open.
        ProgramaTeste.clicarEntrar(login, "", "admin", "admin");
        assertEquals("Informe o código da Unidade Gestora.", ProgramaTeste.mensagem(login));
        ProgramaTeste.clicarEntrar(login, "000001", "", "admin");
        assertEquals("Informe o usuário.", ProgramaTeste.mensagem(login));
        ProgramaTeste.clicarEntrar(login, "000001", "admin", "");
        assertEquals("Informe a senha.", ProgramaTeste.mensagem(login));
        ProgramaTeste.clicarEntrar(login, "000001", "admin", "errada");
        assertEquals("Usuário ou senha inválidos.", ProgramaTeste.mensagem(login));
        ProgramaTeste.clicarEntrar(login, "999999", "admin", "admin");
        assertEquals("Unidade Gestora não encontrada.", ProgramaTeste.mensagem(login));
        // A refused login keeps the window open. Disposing it means it is no longer showing, so
        // the Login search in the user-switch test cannot pick it up.
        assertTrue(login.isShowing());
        ProgramaTeste.naEDT(login::dispose);
    }

    @Test
    public void trocarUsuarioEEntrarDeNovoReabreATelaPrincipal() {
        Principal anterior = ProgramaTeste.iniciar();
        ProgramaTeste.naEDT(() -> ((AbstractButton) ProgramaTeste.campo(anterior, "botaoTrocarUsuario")).doClick());
        Login login = null;
        // The loop keeps the last showing Login. If none is showing, login stays null and entrar
        // fails.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof Login && f.isShowing()) {
                login = (Login) f;
            }
        }
        Principal principal = ProgramaTeste.entrar(login, "000001", "admin", "admin");
        // The login must build a fresh main screen and dispose the old one, not reuse it.
        assertNotSame(anterior, principal);
        assertFalse(anterior.isDisplayable());
        assertEquals("1.11", texto(principal, "jTFVersao"));
        // Nothing was created twice.
        EntityManagerFactory emf = Principal.entityManagerFactory;
        assertEquals(1, contar(emf, "select count(v) from VersaoBanco v"));
        assertEquals(1, contar(emf, "select count(u) from UnidadeGestora u"));
        // The 1.11 reference rows total 4 TipoMovimentacao rows, so any duplication by the second
        // login would raise this count.
        assertEquals(4, contar(emf, "select count(t) from TipoMovimentacao t"));
        assertEquals(1, contar(Login.entityManagerFactory, "select count(c) from CodigoUGestora c"));
    }

    @Test
    public void fecharAJanelaPrincipalERecusarMantemAJanela() {
        Principal principal = ProgramaTeste.iniciar();
        // invokeLater is used instead of naEDT because the closing question is a modal
        // JOptionPane. invokeAndWait would not return until the dialog is answered.
        java.awt.EventQueue.invokeLater(() -> principal.dispatchEvent(new WindowEvent(principal, WindowEvent.WINDOW_CLOSING)));
        // mensagem() closes the dialog with NO_OPTION, which answers "Não", so the window must
        // remain showing.
        assertEquals("Deseja sair do sistema?", ProgramaTeste.mensagem());
        assertTrue(principal.isShowing());
    }

    private static String texto(Principal principal, String campo) {
        return ((JTextField) ProgramaTeste.campo(principal, campo)).getText();
    }

    private static long contar(EntityManagerFactory emf, String jpql) {
        EntityManager em = emf.createEntityManager();
        try {
            // A count query yields a Long; reading it through Number works for any numeric result
            // type. The finally block closes the EntityManager even when the query throws.
            return ((Number) em.createQuery(jpql).getSingleResult()).longValue();
        } finally {
            em.close();
        }
    }
}
