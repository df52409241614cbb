package it.frb.action;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Spia di lavoro: a ogni scatto del timer alterna l'icona accesa e spenta della finestra. Il timer,
 * avviato quando la finestra viene mostrata, si ferma quando la finestra viene chiusa (dispose).
 */
public class ActionTimer implements ActionListener
{
	private JFrame frame;
	private Image on, off;
	private boolean lightOn = false;

	public ActionTimer(JFrame frame, Image on, Image off)
	{
		this.frame = frame;
		this.on = on;
		this.off = off;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (!frame.isDisplayable())
		{
			((Timer)e.getSource()).stop();
			return;
		}
		lightOn = !lightOn;
		frame.setIconImage(lightOn ? on : off);
	}
}
