package br.gov.pe.tce.sagres.gui.listener;

import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Trata o fechamento da janela principal: pede confirmação antes de sair do sistema.
 * Only windowClosing is handled: "Trocar usuário" disposes Principal (windowClosed), and the
 * program must then go on to the login.
 */
public class ListenerGUIPrincipal extends WindowAdapter {

    private Principal principal;

    public ListenerGUIPrincipal(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        principal.sair();
    }
}
