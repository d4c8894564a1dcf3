package com.talrano.nettracking;

/** An item of a spinner's list: its position and the text the spinner shows and hands back. */
public class LlenarSpinner {

	private final int id;
	private final String nombre;

	public LlenarSpinner(int id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}

	@Override
	public String toString() {
		return nombre;
	}
}
