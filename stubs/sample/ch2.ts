stream 2
