package com.ralnerel.swapps.link;

import java.util.HashMap;
import java.util.Map;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * The arithmetic of a face formula once its tags are replaced by variables: numbers, + - * / % ^,
 * parentheses and the usual functions (exp4j does the work). Anything it cannot evaluate throws
 * ArithmeticException.
 */
public class MathEval {

	private final Map<String, Double> variables = new HashMap<String, Double>();

	public MathEval setVariable(String name, float value) {
		variables.put(name, (double) value);
		return this;
	}

	public double evaluate(String expression) {
		try {
			Expression e = new ExpressionBuilder(expression).variables(variables.keySet()).build();
			e.setVariables(variables);
			return e.evaluate();
		} catch (ArithmeticException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new ArithmeticException(expression + ": " + e.getMessage());
		}
	}
}
