<%@ include file="model.jspf" %><HTML><HEAD><TITLE>Parties</TITLE></HEAD><BODY>
<H3>Parties</H3>
<A HREF="/aldavio/cameron/connections.html">Connections</A> | <A HREF="/aldavio/cameron/parties.html">Parties</A> | <A HREF="/aldavio/cameron/log.html">Logs</A> | <A HREF="/aldavio/config/menu">Menu</A>
<% PartiesBean bean = (PartiesBean) session.getAttribute("partiesBean");
   String[] sides = { "buy", "sell" };
   for (int s = 0; s < sides.length; s++) {
       boolean alive = s == 0 ? bean.getBuyConnectionAlive() : bean.getSellConnectionAlive();
       WebTableModel m = (WebTableModel) session.getAttribute(sides[s] + "PartyTableModel"); %>
<HR>
<% if (!alive || m == null) { %>
<P>The <%= sides[s] %> FIX engine is not connected.</P>
<% } else { %>
<FORM method="POST" action="/aldavio/cameron/parties.html" name="<%= h(m.getFormName()) %>">
<INPUT type="HIDDEN" name="source" value="parties">
<INPUT type="HIDDEN" name="buyOrSell" value="<%= sides[s] %>">
<% table(m, out); %>
<INPUT type="SUBMIT" name="action" value="add">
<INPUT type="SUBMIT" name="action" value="modify">
<INPUT type="SUBMIT" name="action" value="advanced">
<INPUT type="SUBMIT" name="action" value="delete">
</FORM>
<% } } %>
</BODY></HTML>
