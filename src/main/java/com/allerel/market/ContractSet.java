package com.allerel.market;

import com.net.packet.QueryRequest;

import java.util.ArrayList;

/**
 * The contracts case 903 accepts. Two contracts count as the same when QueryRequest.sameAs says
 * so (same market and code), whatever object holds them; null entries are never matched.
 */
final class ContractSet {

	private ArrayList contracts = new ArrayList();

	final void add(QueryRequest contract) {
		if (contract != null) {
			contracts.add(contract);
		}
	}

	final boolean contains(QueryRequest contract) {
		if (contract == null) {
			return false;
		}
		for (int i = 0; i < contracts.size(); i++) {
			if (((QueryRequest) contracts.get(i)).sameAs(contract)) {
				return true;
			}
		}
		return false;
	}
}
