/* Shows the formulas of a page: every element of class "math" gets the math style, and a block
   formula (display="block") is centred on its own line. */
var jsMath = {
  Process: function (doc, scale, message) {
    var nodes = doc.getElementsByClassName("math");
    for (var i = 0; i < nodes.length; i++) {
      var node = nodes[i];
      node.style.fontSize = scale + "%";
      if (node.getAttribute("display") === "block") node.className += " display";
    }
  }
};
