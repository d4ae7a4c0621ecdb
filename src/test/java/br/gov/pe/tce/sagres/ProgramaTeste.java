package br.gov.pe.tce.sagres;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.persistence.EntityManager;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Inicia o programa como o usuário o faz (Login com o usuário e a UG iniciais), uma vez por JVM,
 * sobre os bancos em memória de src/test/resources/sagres.properties.
 */
public class ProgramaTeste {

    public static final String CODIGO_UG = "000001";
    public static final String USUARIO = "admin";
    public static final String SENHA = "admin";

    private static Principal principal;

    /**
     * Devolve a tela principal; na primeira chamada faz o login. Depois dela estão prontos
     * Principal.entityManagerFactory, Principal.entityManagerFactoryView e Principal.unidadeGestora.
     */
    public static synchronized Principal iniciar() {
        if (principal == null || !principal.isDisplayable()) {
            principal = entrar(abrirLogin(), CODIGO_UG, USUARIO, SENHA);
        }
        return principal;
    }

    /** Abre o login como o main do programa: new Login(), setVisible(true), conecta(). */
    public static Login abrirLogin() {
        final Login[] login = new Login[1];
        naEDT(() -> {
            login[0] = new Login();
            login[0].setVisible(true);
            login[0].conecta();
        });
        return login[0];
    }

    /** Preenche o login, clica Entrar e espera a tela principal (falha com a mensagem exibida). */
    public static synchronized Principal entrar(Login login, String codigoUG, String usuario, String senha) {
        clicarEntrar(login, codigoUG, usuario, senha);
        for (int i = 0; i < 1800; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof Principal && f.isShowing() && !login.isDisplayable()) {
                    principal = (Principal) f;
                    return principal;
                }
            }
            JOptionPane aberto = dialogoAberto(login);
            if (aberto != null) {
                throw new AssertionError("Login recusado: " + fecharDialogo(aberto));
            }
            pausa(100);
        }
        throw new AssertionError("A tela principal não abriu.");
    }

    /** Preenche os campos e clica Entrar sem esperar (o clique roda na EDT). */
    public static void clicarEntrar(Login login, String codigoUG, String usuario, String senha) {
        naEDT(() -> {
            ((JTextComponent) campo(login, "jTFCodigoUG")).setText(codigoUG);
            ((JTextComponent) campo(login, "jTFUsuario")).setText(usuario);
            ((JTextComponent) campo(login, "jPFSenha")).setText(senha);
        });
        EventQueue.invokeLater(() -> ((AbstractButton) campo(login, "jBEntrar")).doClick());
    }

    /** Espera uma mensagem (JOptionPane), fecha-a com "Não"/OK e devolve o seu texto. */
    public static String mensagem() {
        return mensagem(null);
    }

    /** Como mensagem(), só para as mensagens da janela dona (null: de qualquer janela). */
    public static String mensagem(Window dono) {
        for (int i = 0; i < 300; i++) {
            JOptionPane aberto = dialogoAberto(dono);
            if (aberto != null) {
                return fecharDialogo(aberto);
            }
            pausa(100);
        }
        throw new AssertionError("Nenhuma mensagem foi exibida.");
    }

    /** Lê um campo privado de uma tela (componentes gerados pelo NetBeans). */
    public static Object campo(Object tela, String nome) {
        try {
            Field f = tela.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return f.get(tela);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clica um botão (ou item de menu) de uma tela e espera o fim da ação. */
    public static void clicar(Object tela, String botao) {
        naEDT(() -> ((AbstractButton) campo(tela, botao)).doClick());
    }

    /**
     * Rolls back and closes the EntityManager of a screen's controller. A screen keeps a
     * transaction, and so one of the pool's connections, open after it is closed.
     */
    public static void liberar(Object tela) {
        naEDT(() -> liberar((ControllerTCE<?>) campo(tela, "controller")));
    }

    /** Rolls back and closes the EntityManager of a controller used directly by a test. */
    public static void liberar(ControllerTCE<?> controller) {
        EntityManager em = controller.getEntityManager();
        if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        em.close();
    }

    public static void naEDT(Runnable r) {
        if (EventQueue.isDispatchThread()) {
            r.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JOptionPane dialogoAberto(Window dono) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && (dono == null || w.getOwner() == dono)
                    && ((JDialog) w).getContentPane().getComponentCount() > 0
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            }
        }
        return null;
    }

    private static String fecharDialogo(JOptionPane pane) {
        String texto = String.valueOf(pane.getMessage());
        naEDT(() -> pane.setValue(JOptionPane.NO_OPTION));
        pausa(200);
        return texto;
    }

    public static void pausa(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
